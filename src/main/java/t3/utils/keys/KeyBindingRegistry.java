package t3.utils.keys;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 * Attaches key bindings to controls: a key pressed in the control runs its bound handler.
 */
public final class KeyBindingRegistry {

    private KeyBindingRegistry() {
    }

    /** Makes the binding handle the keys pressed in the control; a null or disposed control is ignored. */
    public static void register(Control context, KeyBinding binding) {
        if (context == null || context.isDisposed()) {
            return;
        }
        // Each call adds another listener, so registering twice runs the binding twice per key.
        context.addListener(SWT.KeyDown, event -> {
            // The control's default handling is cancelled only when a handler ran.
            if (binding.dispatch(event.keyCode, event.stateMask)) {
                event.doit = false;
            }
        });
    }
}
