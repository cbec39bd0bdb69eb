package t3.eldanex.mongodb.settings.layout;

import java.util.Arrays;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

/**
 * Keeps the weights of split panes in the user's preferences, one entry per key.
 */
public final class SashWeightStore {

    /**
     * An absolute node, so every instance of the program shares the same weights.
     */
    private static final Preferences PREFS =
            Preferences.userRoot().node("/t3/eldanex/mongodb/app/layout");

    private SashWeightStore() {
    }

    /** Stores the weights under the key. */
    public static void save(final String key, final int[] weights) {
        // {30, 70} is stored as "30,70". An empty array is stored as "", which load reads back as
        // none.
        PREFS.put(key, Arrays.stream(weights).mapToObj(String::valueOf).collect(Collectors.joining(",")));
    }

    /** The weights stored under the key, or null when there are none or they are unreadable. */
    public static int[] load(final String key) {
        final String stored = PREFS.get(key, null);
        if (stored == null || stored.isEmpty()) {
            return null;
        }
        try {
            // split drops trailing empty strings, so "30,70," reads as {30, 70}, but "30,,70"
            // fails on the empty part and gives null.
            return Arrays.stream(stored.split(",")).mapToInt(Integer::parseInt).toArray();
        } catch (final NumberFormatException e) {
            return null;
        }
    }
}
