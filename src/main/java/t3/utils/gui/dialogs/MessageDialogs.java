package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Short forms of the JFace message dialogs.
 */
public final class MessageDialogs {

    private MessageDialogs() {
    }

    public static void showError(final Shell shell, final String title, final String message) {
        MessageDialog.openError(shell, title, message);
    }

    public static void showInformation(final Shell shell, final String title, final String message) {
        MessageDialog.openInformation(shell, title, message);
    }

    public static void showMessage(final Shell shell, final String title, final String message) {
        showInformation(shell, title, message);
    }

    /** Asks an OK/Cancel question; true when the user chose OK. */
    public static boolean confirm(final Shell shell, final String title, final String message) {
        return MessageDialog.openConfirm(shell, title, message);
    }

    /** Asks a question whose confirming button has the given label; true when the user chose it. */
    public static boolean confirm(final Shell shell, final String title, final String message, final String confirmLabel) {
        return MessageDialog.open(MessageDialog.CONFIRM, shell, title, message, 0,
                confirmLabel, IDialogConstants.CANCEL_LABEL) == 0;
    }
}
