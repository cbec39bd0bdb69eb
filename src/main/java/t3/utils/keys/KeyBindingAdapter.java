package t3.utils.keys;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Key listener running the handlers of a {@link KeyBinding}; a key that has a handler goes no
 * further (the control's own handling of it is cancelled).
 */
public final class KeyBindingAdapter extends KeyAdapter {

    private final KeyBinding binding;

    /**
     * Private, so listenerFor is the only way to make one.
     */
    private KeyBindingAdapter(KeyBinding binding) {
        this.binding = binding;
    }

    public static KeyListener listenerFor(KeyBinding binding) {
        return new KeyBindingAdapter(binding);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // dispatch is true only when a handler ran; only then is doit cleared to cancel the
        // control's default handling.
        if (binding.dispatch(e.keyCode, e.stateMask)) {
            e.doit = false;
        }
    }
}
