/*
 * A dialog that takes a pasted legacy key and hands it to the licence manager. It closes only when
 * the install goes through.
 */
package t3.common.license.dialog;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.common.license.LicenseManager;
import t3.utils.widgets.GridDataBuilder;

/**
 * Asks for a legacy licence key and installs it; a key that gives no valid licence is refused
 * with its message and the dialog stays open.
 */
public class ImportLicenseDialog extends TitleAreaDialog {

    private Text key;

    public ImportLicenseDialog(final Shell shell) {
        super(shell);
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        getShell().setText("Add a Legacy License");
        setTitle("Add a legacy license");
        setMessage("Paste the license key that you received.");
        // The field is multi-line, wrapping and scrollable, since a pasted key may run long or
        // carry line breaks.
        key = new Text(area, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        key.setLayoutData(GridDataBuilder.create().grab(true, true).hint(420, 120).build());
        return area;
    }

    @Override
    protected void okPressed() {
        // Surrounding whitespace is cut before the empty check, so a field of only blanks or
        // newlines counts as empty.
        final String text = key.getText().trim();
        if (text.isEmpty()) {
            setErrorMessage("Enter a license key.");
            return;
        }
        try {
            LicenseManager.getInstance().installKey(text);
        } catch (RuntimeException e) {
            setErrorMessage(e.getMessage());
            return;
        }
        super.okPressed();
    }
}
