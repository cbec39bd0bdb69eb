package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Creates the program's standard controls.
 */
public final class ControlFactory {

    /**
     * One shared instance; the private constructor stops others being made.
     */
    public static final ControlFactory instance = new ControlFactory();

    private ControlFactory() {
    }

    /** A read-only drop-down combo: the user picks one of its items. */
    public Combo createCombo(final Composite parent) {
        // READ_ONLY stops the user typing a value of their own.
        return new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
    }
}
