package t3.eldanex.gui.pipeline.text;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/** An error message with the text it is about shown below it. */
public class ErrorDialog extends MessageDialog {

    public ErrorDialog(Shell shell, String title, String message, String text) {
        // Null or empty text leaves just the message; OK is the only button and the default.
        super(shell, title, null, message + (text == null || text.isEmpty() ? "" : "\n\n" + text), ERROR, 0, "OK");
    }
}
