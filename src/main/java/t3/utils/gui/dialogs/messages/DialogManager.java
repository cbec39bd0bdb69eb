package t3.utils.gui.dialogs.messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows short messages to the user in modal message boxes over a shell.
 */
public final class DialogManager {
    public static final DialogManager instance = new DialogManager();

    private DialogManager() {
    }

    /** Shows the message over the shell and waits until the user closes it. */
    public void show(final Shell shell, final MessageType type, final String message) {
        final MessageBox box = new MessageBox(shell, type.getIcon() | SWT.OK);
        box.setText(type.getTitle());
        box.setMessage(message);
        box.open();
    }
}
