package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Asks for one line of text; OK stays disabled while the text is blank. */
public class TextInputDialog extends BaseDialog {

    private final String title;
    private final String message;
    private String value;
    private Text text;

    /** @param dialogId the name the dialog's size and location are kept under */
    public TextInputDialog(Shell shell, String title, String message, String initialValue, String dialogId, boolean resizable) {
        super(shell, dialogId, resizable);
        this.title = title;
        this.message = message;
        this.value = initialValue == null ? "" : initialValue;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        new Label(area, SWT.WRAP).setText(message);
        text = new Text(area, SWT.BORDER | SWT.SINGLE);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        text.setText(value);
        text.selectAll();
        text.addModifyListener(e -> getButton(IDialogConstants.OK_ID).setEnabled(!text.getText().isBlank()));
        return area;
    }

    @Override
    protected void okPressed() {
        value = text.getText().trim();
        super.okPressed();
    }

    /** The text entered (trimmed), or the initial text before OK. */
    public String getValue() {
        return value;
    }
}
