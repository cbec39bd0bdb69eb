package app.eldanex.gui;

import java.util.function.Function;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for a JSON text (an index, a validator, a view pipeline, GridFS metadata) in a multi-line
 * field; OK stays disabled while the check finds a problem, which is shown under the field.
 */
public class JsonEditDialog extends Dialog {

    private final String title;
    private final String message;
    private final Function<String, String> check;
    private String value;
    private Text text;
    private Label problem;

    /**
     * @param check gives the problem of a text (null: none)
     */
    public JsonEditDialog(Shell parent, String title, String message, String initial, Function<String, String> check) {
        super(parent);
        this.title = title;
        this.message = message;
        this.value = initial;
        this.check = check;
        // RESIZE is added to the default dialog style so the multi-line field can grow with the
        // shell.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    /** The problem of a text that should be a JSON document, or null. */
    public static String documentProblem(String json) {
        // Only whether parsing throws matters; the parsed document is dropped.
        try {
            org.bson.Document.parse(json);
            return null;
        } catch (RuntimeException e) {
            return "Not a JSON document: " + e.getMessage();
        }
    }

    /** The text entered, after OK. */
    public String getValue() {
        return value;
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
        text = new Text(area, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        // initial must not be null, since SWT's Text.setText rejects null.
        text.setText(value);
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 520;
        data.heightHint = 280;
        text.setLayoutData(data);
        problem = new Label(area, SWT.WRAP);
        problem.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Every edit runs the check again, so the problem label and OK follow the text as it is
        // typed.
        text.addModifyListener(e -> validate());
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // The first check runs here because OK exists only from now on; this disables OK when the
        // initial text already has a problem.
        validate();
    }

    private void validate() {
        final String error = check.apply(text.getText());
        problem.setText(error == null ? "" : error);
        // getButton gives null before the button bar is built; then only the label is updated.
        if (getButton(IDialogConstants.OK_ID) != null) {
            getButton(IDialogConstants.OK_ID).setEnabled(error == null);
        }
    }

    @Override
    protected void okPressed() {
        // The text is read before super.okPressed() closes the dialog and disposes the field, so
        // getValue still works after open returns.
        value = text.getText();
        super.okPressed();
    }
}
