package t3.utils.keys;

import org.eclipse.swt.events.KeyListener;

/** Makes the key listener that runs the handlers of a {@link KeyBinding} on a control. */
public final class KeyListeners {

    private KeyListeners() {
    }

    public static KeyListener create(KeyBinding binding) {
        // Gives the same listener as KeyBindingListeners.listenerFor.
        return KeyBindingAdapter.listenerFor(binding);
    }
}
