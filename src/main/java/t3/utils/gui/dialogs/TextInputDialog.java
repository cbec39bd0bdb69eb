package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Asks for one line of text, or edits a longer text (JSON); OK stays disabled while the text is blank. */
public class TextInputDialog extends BaseDialog {

    private final String message;
    private final boolean multiLine;
    private String value;
    private String okLabel;
    private Text text;

    /** @param dialogId the name the dialog's size and location are kept under */
    public TextInputDialog(Shell shell, String title, String message, String initialValue, String dialogId, boolean resizable) {
        super(shell, dialogId, resizable);
        setTitle(title);
        this.message = message;
        this.value = initialValue == null ? "" : initialValue;
        this.multiLine = false;
    }

    /** A resizable editor of a multi-line text, opening at width x height pixels (0 keeps 600 x 400). */
    public TextInputDialog(Shell shell, int width, int height) {
        super(shell);
        setDefaultSize(width > 0 ? width : 600, height > 0 ? height : 400);
        this.message = null;
        this.value = "";
        this.multiLine = true;
    }

    public void setOkButtonLabel(String label) {
        okLabel = label;
    }

    public void setInputText(String inputText) {
        value = inputText == null ? "" : inputText;
    }

    /** As {@link #getValue()}. */
    public String getInputText() {
        return value;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        if (okLabel != null) {
            getButton(IDialogConstants.OK_ID).setText(okLabel);
        }
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        if (message != null) {
            new Label(area, SWT.WRAP).setText(message);
        }
        text = new Text(area, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL : SWT.SINGLE));
        text.setLayoutData(new GridData(SWT.FILL, multiLine ? SWT.FILL : SWT.CENTER, true, multiLine));
        text.setText(value);
        if (!multiLine) {
            text.selectAll();
        }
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
