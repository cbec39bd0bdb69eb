package t3.eldanex.mongodb.app;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.prefs.Preferences;

import app.eldanex.gui.AppWindow;
import t3.eldanex.gui.quickstart.Achievement;
import t3.utils.achievements.AchievementTracker;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.MongoConnectionManager;
import t3.utils.settings.AiSettingsAccess;

/**
 * What the Quickstart page does with connections: the recently opened saved connections (kept in
 * the user's settings as "id=time" entries, newest first), and opening, creating and connecting
 * through the main window.
 */
public class ConnectionController {

    private static final String RECENT_KEY = "recentConnections";
    /**
     * writeRecent keeps at most this many entries and drops older ones.
     */
    private static final int MAX_RECENT = 10;

    private final AppWindow window;
    private final MongoConnectionManager manager;

    public ConnectionController(final AppWindow window, final MongoConnectionManager manager) {
        this.window = window;
        this.manager = manager;
    }

    /** The saved connections opened most recently, newest first; open connections count as opened now. */
    public List<ConnectionInfo> getRecentConnections() {
        final Map<UUID, Long> recent = readRecent();
        for (ConnectionConfig open : manager.getOpenConnections()) {
            // putIfAbsent keeps the recorded time of an open connection that is already listed.
            recent.putIfAbsent(open.getId(), System.currentTimeMillis());
        }
        // Written back so that open connections stay listed after they close; this also trims the
        // list to MAX_RECENT.
        writeRecent(recent);
        final List<ConnectionInfo> result = new ArrayList<>();
        recent.forEach((id, time) -> {
            final ConnectionInfo info = manager.getSavedConnection(id);
            // Ids with no saved connection are skipped here but stay in the settings.
            if (info != null) {
                info.setLastAccessed(time);
                result.add(info);
            }
        });
        // Sorted again because open connections added above sit at the map's end, whatever their
        // time.
        result.sort(Comparator.comparingLong(ConnectionInfo::getLastAccessed).reversed());
        return result;
    }

    public void clearRecentConnections() {
        prefs().remove(RECENT_KEY);
    }

    /** Opens the connection manager; the flag (open it at the saved connections) is how the manager always opens. */
    public void openConnectionManager(final boolean showSaved) {
        window.openConnectionManager();
    }

    public void newConnection() {
        window.newConnection();
    }

    /** Connects to the saved connection of that id (the window records it as recent); an unknown id does nothing. */
    public void connect(final UUID id, final boolean select) {
        final ConnectionInfo info = manager.getSavedConnection(id);
        if (info == null) {
            return;
        }
        AchievementTracker.INSTANCE.achieve(Achievement.MAKE_CONNECTION);
        window.connect(info);
    }

    /** Records the saved connection of that id as opened now; the main window calls it for every connection it opens. */
    public static void recordOpened(final UUID id) {
        final Map<UUID, Long> recent = readRecent();
        recent.remove(id);
        recent.put(id, System.currentTimeMillis());
        writeRecent(recent);
    }

    private static Preferences prefs() {
        return AiSettingsAccess.getInstance().preferences();
    }

    private static Map<UUID, Long> readRecent() {
        final Map<UUID, Long> recent = new LinkedHashMap<>();
        // An empty setting splits into one empty entry, which has no '=' and is skipped.
        for (String entry : prefs().get(RECENT_KEY, "").split(",")) {
            final String[] parts = entry.split("=");
            if (parts.length == 2) {
                try {
                    // NumberFormatException is an IllegalArgumentException, so one catch covers
                    // both parsers.
                    recent.put(UUID.fromString(parts[0]), Long.parseLong(parts[1]));
                } catch (IllegalArgumentException e) {
                    // a damaged entry is dropped
                }
            }
        }
        return recent;
    }

    private static void writeRecent(final Map<UUID, Long> recent) {
        final List<Map.Entry<UUID, Long>> entries = new ArrayList<>(recent.entrySet());
        // Newest first, so limit keeps the MAX_RECENT most recent entries.
        entries.sort(Map.Entry.<UUID, Long>comparingByValue().reversed());
        final StringBuilder text = new StringBuilder();
        // Example: two entries give "a=20,b=10", with a comma only between entries.
        entries.stream().limit(MAX_RECENT).forEach(e -> text.append(text.length() == 0 ? "" : ",").append(e.getKey()).append('=').append(e.getValue()));
        prefs().put(RECENT_KEY, text.toString());
    }
}
