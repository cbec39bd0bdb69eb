package t3.utils.state;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import t3.utils.tabs.NamedArguments;

/**
 * A component whose state can be saved ({@link #snapshotState()}) and restored: {@link #create}
 * rebuilds one from the state saved for its class, through its (state, NamedArguments)
 * constructor. State listeners hear of every change ({@link #notifyChanged()}).
 */
public interface StatefulComponent {

    /** Saved states waiting for their component class to be created. */
    Map<Class<?>, StateBase> SAVED = Collections.synchronizedMap(new HashMap<>());

    /** The state listeners of each component. */
    Map<StatefulComponent, List<Consumer<StateBase>>> LISTENERS = Collections.synchronizedMap(new WeakHashMap<>());

    /** The current state of the component. */
    StateBase snapshotState();

    /** Keeps the state for the next {@link #create} of that class. */
    static void saveState(Class<?> type, StateBase state) {
        SAVED.put(type, state);
    }

    /**
     * A component of the class restored from the state saved for it (which is used up), or null
     * when none is saved.
     */
    static Object create(Class<?> type, NamedArguments args) {
        // Removed before the constructor is looked up, so the state is used up even when restoring
        // fails.
        final StateBase state = SAVED.remove(type);
        if (state == null) {
            return null;
        }
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            final Class<?>[] params = c.getParameterTypes();
            // The first parameter may be any supertype of the state's class. If several
            // constructors match, the first one given by reflection is used, and that order is not
            // fixed.
            if (params.length == 2 && params[0].isInstance(state) && params[1] == NamedArguments.class) {
                try {
                    // Lets private restore constructors be used.
                    c.setAccessible(true);
                    return c.newInstance(state, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot restore " + type.getSimpleName(), e);
                }
            }
        }
        throw new IllegalStateException(type.getSimpleName() + " has no restore constructor");
    }

    /** Runs once after a new component (not a restored one) is built. */
    default void initialize() {
    }

    default void addStateListener(Consumer<StateBase> listener) {
        LISTENERS.computeIfAbsent(this, k -> new ArrayList<>()).add(listener);
    }

    /** Gives the current state to the component's state listeners. */
    default void notifyChanged() {
        final List<Consumer<StateBase>> listeners = LISTENERS.get(this);
        if (listeners != null && !listeners.isEmpty()) {
            // The snapshot is taken once, and only when someone listens.
            final StateBase state = snapshotState();
            // A copy is iterated, so listeners may add listeners while being notified.
            new ArrayList<>(listeners).forEach(l -> l.accept(state));
        }
    }
}
