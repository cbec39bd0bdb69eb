package app.utils;

import t3.utils.state.ViewState;

/**
 * A tab part whose state is kept (and that can be rebuilt from it).
 */
public interface StatefulView {

    /** The state of the view now. */
    ViewState captureState();

    /** Adds the state that every view has (its class) to a state being built. */
    default void fillState(ViewState state) {
        // The key "view" holds the fully qualified class name, so implementations adding to the
        // state must not reuse that key.
        state.put("view", getClass().getName());
    }

    /** Whether the user may close the view's tab. */
    default boolean isClosable() {
        return true;
    }

    /** Called once the view is created. */
    default void initialize() {
    }

    /** Called once the view is rebuilt from a state. */
    default void initializeRestored() {
        initialize();
    }
}
