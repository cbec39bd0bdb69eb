/*
 * Displays one server command result as indented JSON in a read-only text in a resizable dialog.
 * toJson is static, so the same text can be produced without opening the dialog.
 */
package app.eldanex.gui;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the answer of a server command (Server Status, Build Info) as indented JSON.
 */
public class ServerInfoDialog extends Dialog {

    private final String title;
    private final Document result;

    public ServerInfoDialog(Shell parent, String title, Document result) {
        super(parent);
        this.title = title;
        this.result = result;
        // Adds resize and maximize to the default shell style.
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
    }

    /** The result as indented relaxed JSON. */
    static String toJson(Document result) {
        // Relaxed mode writes numbers as plain JSON numbers rather than as canonical wrappers such
        // as {"$numberLong": ...}.
        return result.toJson(JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).indent(true).build());
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        final Text text = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        // The text is set once, when the area is built.
        text.setText(toJson(result));
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 640;
        // These size hints give an initial size of 640 by 480 pixels before any resize.
        data.heightHint = 480;
        text.setLayoutData(data);
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The only button uses the OK id but is labelled Close, so pressing it just closes the
        // dialog.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
    }
}
