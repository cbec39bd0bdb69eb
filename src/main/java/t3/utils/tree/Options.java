package t3.utils.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * Display options of the connection tree as named on/off flags; a flag never set is off.
 */
public class Options {

    private final Map<String, Boolean> flags = new HashMap<>();

    public Options set(String name, boolean on) {
        flags.put(name, on);
        return this;
    }

    public boolean isSet(String name) {
        // Unset names read as off, so set(name, false) reads the same as never set.
        return flags.getOrDefault(name, false);
    }
}
