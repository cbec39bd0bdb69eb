/*
 * Shows a fixed summary of changes in a JFace dialog. show builds it on the control's shell and
 * opens it; JFace then calls configureShell for the title, createDialogArea for the wrapped text
 * and createButtonsForButtonBar for the single button.
 */
package t3.eldanex.gui.whatsnew;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.LicenseState;

/**
 * A dialog with a short summary of what is new in this version of the program.
 */
public class WhatsNewDialog extends Dialog {

    static final String TEXT = "What's new in this version:\n\n"
            + "- A global toolbar with large or small icons, and labels that can be switched off.\n"
            + "- A breadcrumb header above each tab that shows the connection, database and collection.\n"
            + "- In-app tutorials, found in the Help menu.";

    public WhatsNewDialog(final Shell parent) {
        super(parent);
    }

    /** Opens the dialog over the shell of the given control and waits until it is closed. */
    public static void show(final Control parent) {
        new WhatsNewDialog(parent.getShell()).open();
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        // The title takes the product name that LicenseState reports when the shell is configured.
        shell.setText("What's New in " + LicenseState.getProductName());
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        final Label label = new Label(area, SWT.WRAP);
        label.setText(TEXT);
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        // A fixed width hint in dialog units lets the wrapping label break its lines at that width
        // instead of stretching the dialog to the longest line.
        data.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
        label.setLayoutData(data);
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // The only button carries the OK id with a Close label and is the default, so Enter or a
        // click closes the dialog with the OK return code.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
    }
}
