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

    /** Shows the message followed by the error's own message (when it has one). */
    public static void showError(final Shell shell, final String title, final String message, final Throwable error) {
        // Falls back to toString when the error has no message, so an exception without one still
        // shows at least its class name.
        final String detail = error == null ? null : error.getMessage() != null ? error.getMessage() : error.toString();
        // The detail is left out when it repeats the message, so the same text never shows twice.
        MessageDialog.openError(shell, title, detail == null || detail.equals(message) ? message : message + "\n\n" + detail);
    }

    /** As {@link #showErrorWithFlag}. */
    public static void showError(final Shell shell, final String title, final String message, final boolean applicationModal) {
        showErrorWithFlag(shell, title, message, applicationModal);
    }

    /** An error message; modal to the whole application when applicationModal, else to the shell. */
    public static void showErrorWithFlag(final Shell shell, final String title, final String message, final boolean applicationModal) {
        // The style is added to the dialog's own shell style, not put in its place.
        org.eclipse.jface.dialogs.MessageDialog.open(org.eclipse.jface.dialogs.MessageDialog.ERROR, shell, title, message,
                applicationModal ? org.eclipse.swt.SWT.APPLICATION_MODAL : org.eclipse.swt.SWT.NONE);
    }

    public static void showInformation(final Shell shell, final String title, final String message) {
        MessageDialog.openInformation(shell, title, message);
    }

    public static void showMessage(final Shell shell, final String title, final String message) {
        showInformation(shell, title, message);
    }

    public static void showWarning(final Shell shell, final String title, final String message) {
        MessageDialog.openWarning(shell, title, message);
    }

    /**
     * Shows a message with the given buttons and returns the index of the chosen one (cancelIndex when the
     * dialog was closed). icon: an SWT.ICON_* style; key: the question's id, for the log.
     */
    public static int open(final Shell shell, final String title, final String message, final int icon, final String key,
            final String[] buttons, final int defaultIndex, final int cancelIndex) {
        // Maps SWT icon styles to MessageDialog kinds. Any other value, including 0, gives
        // INFORMATION.
        final int kind = icon == org.eclipse.swt.SWT.ICON_ERROR ? MessageDialog.ERROR : icon == org.eclipse.swt.SWT.ICON_WARNING
                ? MessageDialog.WARNING : icon == org.eclipse.swt.SWT.ICON_QUESTION ? MessageDialog.QUESTION : MessageDialog.INFORMATION;
        // Buttons appear in array order, and the result is an index into buttons.
        final int choice = new MessageDialog(shell, title, null, message, kind, defaultIndex, buttons).open();
        // Logs the raw answer, before a closed dialog is turned into cancelIndex.
        org.pmw.tinylog.Logger.debug("Question {0}: answer {1}", key, choice);
        // A dialog closed without a button (window close, Escape) returns SWT.DEFAULT, which is
        // -1.
        return choice == org.eclipse.swt.SWT.DEFAULT ? cancelIndex : choice;
    }

    /** Asks an OK/Cancel question; true when the user chose OK. */
    public static boolean confirm(final Shell shell, final String title, final String message) {
        return MessageDialog.openConfirm(shell, title, message);
    }

    /**
     * Asks a question with buttons and a choice between options (radio buttons under the message);
     * the result tells the button pressed (-1 when closed) and the option chosen.
     */
    public static ChoiceResult showChoice(final Shell shell, final String title, final String message, final int icon,
            final String[] buttons, final int defaultButton, final String choiceLabel, final String[] choices, final int defaultChoice) {
        // A one-element array lets the listeners write the choice. It keeps defaultChoice when no
        // radio is clicked.
        final int[] chosen = {defaultChoice};
        final MessageDialog dialog = new MessageDialog(shell, title, null, message,
                icon == 0 ? MessageDialog.QUESTION : icon, defaultButton, buttons) {
            @Override
            protected org.eclipse.swt.widgets.Control createCustomArea(final org.eclipse.swt.widgets.Composite parent) {
                final org.eclipse.swt.widgets.Composite area = new org.eclipse.swt.widgets.Composite(parent, org.eclipse.swt.SWT.NONE);
                area.setLayout(new org.eclipse.swt.layout.GridLayout());
                if (choiceLabel != null && !choiceLabel.isEmpty()) {
                    new org.eclipse.swt.widgets.Label(area, org.eclipse.swt.SWT.NONE).setText(choiceLabel);
                }
                // With an empty choices array only the label shows. A defaultChoice out of range
                // leaves every radio unselected, yet it is still returned.
                for (int i = 0; i < choices.length; i++) {
                    final int index = i;
                    final org.eclipse.swt.widgets.Button radio = new org.eclipse.swt.widgets.Button(area, org.eclipse.swt.SWT.RADIO);
                    radio.setText(choices[i]);
                    radio.setSelection(i == defaultChoice);
                    radio.addListener(org.eclipse.swt.SWT.Selection, e -> {
                        // SWT sends Selection to the radio losing its selection too, so only the
                        // newly selected one records its index.
                        if (radio.getSelection()) {
                            chosen[0] = index;
                        }
                    });
                }
                return area;
            }
        };
        // Blocks until the dialog closes. The button is -1 when it was closed without a button,
        // and the choice is the last radio selected.
        final int button = dialog.open();
        return new ChoiceResult(button, chosen[0]);
    }

    /** Asks a question whose confirming button has the given label; true when the user chose it. */
    public static boolean confirm(final Shell shell, final String title, final String message, final String confirmLabel) {
        // The confirming button is index 0 and Cancel is 1, so only the confirming button gives
        // true. Closing gives -1.
        return MessageDialog.open(MessageDialog.CONFIRM, shell, title, message, 0,
                confirmLabel, IDialogConstants.CANCEL_LABEL) == 0;
    }
}
