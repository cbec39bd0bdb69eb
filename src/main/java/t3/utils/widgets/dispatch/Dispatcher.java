package t3.utils.widgets.dispatch;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the named actions that an item offers (e.g. "Run", "Open"), in the order they are
 * registered, so that a menu or toolbar can show them.
 */
public class Dispatcher {

    private final Map<String, Runnable> actions = new LinkedHashMap<>();

    public void register(String name, Runnable action) {
        // Registering a name again replaces its action but keeps the name's first position in the
        // order.
        actions.put(name, action);
    }

    public Map<String, Runnable> getActions() {
        // The live map, not a copy: changes made through it show in later runs and in the order.
        return actions;
    }

    /** Runs the named action; false when no such action was registered. */
    public boolean run(String name) {
        final Runnable action = actions.get(name);
        if (action != null) {
            action.run();
        }
        return action != null;
    }
}
