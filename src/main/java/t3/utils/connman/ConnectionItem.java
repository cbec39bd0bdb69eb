package t3.utils.connman;

import org.eclipse.swt.widgets.Control;

/**
 * One row of a connection dialog: an option whose choice enables {@code control} or disables
 * {@code targetControl} (often the same input field).
 */
class ConnectionItem {

    final Control control;
    final Control targetControl;

    /**
     * Both arguments may be the same control.
     */
    ConnectionItem(Control control, Control targetControl) {
        this.control = control;
        this.targetControl = targetControl;
    }
}
