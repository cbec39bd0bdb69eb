package t3.utils.gui.dialogs;

import org.eclipse.swt.widgets.Shell;

/**
 * Yes/no confirmations (the OK/Cancel question of {@link MessageDialogs}).
 */
public final class ConfirmDialogs {

    private ConfirmDialogs() {
    }

    /** Asks an OK/Cancel question; true when the user chose OK. */
    public static boolean confirm(final Shell shell, final String title, final String message) {
        // Closing the dialog without choosing a button counts as Cancel, so it gives false.
        return MessageDialogs.confirm(shell, title, message);
    }
}
