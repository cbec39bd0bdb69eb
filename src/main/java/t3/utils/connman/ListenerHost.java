package t3.utils.connman;

import org.eclipse.swt.widgets.Button;

/**
 * A part of a connection dialog that owns listeners of its widgets; its target button (a toggle)
 * chooses whether the target applies.
 */
abstract class ListenerHost {

    /** The toggle button whose state {@link #selectTarget(boolean)} receives. */
    Button targetButton;

    /** Called with the target button's new state when it is selected. */
    abstract void selectTarget(boolean selected);
}
