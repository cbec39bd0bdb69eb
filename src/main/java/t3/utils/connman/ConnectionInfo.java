package t3.utils.connman;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

import t3.utils.actions.ActionId;

/**
 * A saved MongoDB connection: its id and name plus the {@link ConnectionSettings} used to open it.
 */
public class ConnectionInfo extends ConnectionSettings {

    /**
     * Static and kept in memory only: all instances share these shortcuts, keyed by the id string.
     */
    private static final Map<String, ActionId> SHORTCUTS = new ConcurrentHashMap<>();

    private UUID id = UUID.randomUUID();
    private String name = "";
    /**
     * Transient, so XStream leaves it out of the saved XML.
     */
    private transient long lastAccessed;

    /** A new connection with a fresh id and no servers. */
    public ConnectionInfo() {
    }

    /**
     * Copies the settings; when they are a ConnectionInfo its id and name are kept, otherwise the
     * copy gets a fresh id.
     */
    public ConnectionInfo(ConnectionSettings settings) {
        super(settings);
        // Only a ConnectionInfo source carries an id and a name; otherwise the random id from the
        // field initialiser stays.
        if (settings instanceof ConnectionInfo) {
            this.id = ((ConnectionInfo) settings).id;
            this.name = ((ConnectionInfo) settings).name;
        }
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The keyboard shortcut assigned to the saved connection of that id, or null. */
    public static ActionId getShortcut(String connectionId) {
        // ConcurrentHashMap rejects null keys, hence the null check.
        return connectionId == null ? null : SHORTCUTS.get(connectionId);
    }

    /** Assigns a keyboard shortcut to the saved connection of that id; null removes it. */
    public static void setShortcut(String connectionId, ActionId shortcut) {
        if (shortcut == null) {
            SHORTCUTS.remove(connectionId);
        } else {
            SHORTCUTS.put(connectionId, shortcut);
        }
    }

    /** The user's rc file of the MongoDB shell (~/.mongoshrc.js), which the program's shells load. */
    public String getRcFilePath() {
        return java.nio.file.Paths.get(System.getProperty("user.home"), ".mongoshrc.js").toString();
    }

    /** Whether the shell loads the rc file: when the user has one. */
    public boolean isLoadRcFile() {
        // Checked on each call, so creating or deleting the file takes effect at once.
        return java.nio.file.Files.isRegularFile(java.nio.file.Paths.get(getRcFilePath()));
    }

    /** The name and the servers, as lists of recent connections show it. */
    public String getDescription() {
        // Example: the name "Prod" gives "Prod (" plus the server name plus ")"; a blank name
        // gives the server name alone.
        return StringUtils.isBlank(name) ? getServerName() : name + " (" + getServerName() + ")";
    }

    /** When this connection was last opened (epoch millis, 0 when never); kept by the recent-connections list. */
    public long getLastAccessed() {
        return lastAccessed;
    }

    public void setLastAccessed(long lastAccessed) {
        this.lastAccessed = lastAccessed;
    }

    /** The day and time of the last opening, or "" when never opened. */
    public String getDateText() {
        // Uses the pattern yyyy-MM-dd HH:mm in the system time zone; 0 stands for never opened.
        return lastAccessed == 0 ? "" : java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                .format(java.time.Instant.ofEpochMilli(lastAccessed).atZone(java.time.ZoneId.systemDefault()));
    }

    /** The colour the user gave the connection. */
    public ConnectionColor getColorSetting() {
        return ConnectionColor.forKey(getColorKey());
    }

    /** The name, or the server list when the connection has no name. */
    public String getDisplayName() {
        return StringUtils.isBlank(name) ? getServerName() : name;
    }
}
