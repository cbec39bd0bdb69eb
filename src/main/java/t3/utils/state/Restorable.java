package t3.utils.state;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import t3.utils.tabs.NamedArguments;

/**
 * An object whose state is kept for the session: it saves its state when it changes, and a new
 * instance of its class is rebuilt from the last saved state.
 */
public interface Restorable {

    /** The last saved state of each class. */
    Map<Class<?>, RestorableState> STATES = new ConcurrentHashMap<>();

    RestorableState captureState();

    /** Starts keeping this object's state. */
    default void register() {
        // Saves at once, so the state is there before any change.
        notifyStateChanged();
    }

    /** Saves the object's current state. */
    default void notifyStateChanged() {
        RestorableState state = captureState();
        // A null state leaves the earlier saved state in place.
        if (state != null) {
            STATES.put(getClass(), state);
        }
    }

    /** A new instance built from the class's saved state, or null when none was saved. */
    static Restorable restore(Class<?> type, NamedArguments args) {
        RestorableState state = STATES.get(type);
        // Unlike StatefulComponent.create, the state is not removed, so it can be restored again.
        return state == null ? null : state.createEditor(args);
    }
}
