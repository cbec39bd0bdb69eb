package t3.utils.keys;

import org.eclipse.swt.events.KeyListener;

/** Makes the key listener that runs the handlers of a {@link KeyBinding} on a control. */
public final class KeyBindingListeners {

    private KeyBindingListeners() {
    }

    public static KeyListener listenerFor(KeyBinding binding) {
        // Gives the same listener as KeyListeners.create.
        return KeyBindingAdapter.listenerFor(binding);
    }
}
