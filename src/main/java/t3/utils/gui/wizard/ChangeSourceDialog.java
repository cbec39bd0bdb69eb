/*
 * A confirmation dialog for moving the export source to the selected node. Its text tells whether
 * the find query and the pipeline are kept, and an optional checkbox decides whether the new
 * source is scanned. OK writes a new ScanSettings into the shared params before the dialog closes;
 * Cancel leaves them as they were.
 */
package t3.utils.gui.wizard;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.fields.ScanSettings;
import t3.eldanex.gui.scan.ScanMode;
import t3.eldanex.gui.scan.dialog.ChangeSourceParams;

/** Confirms a change of export source and asks whether the new source's fields are scanned; OK stores the choice in the params. */
public class ChangeSourceDialog extends Dialog {

    private final ChangeSourceParams params;
    private Button scanButton;

    public ChangeSourceDialog(Shell parent, ChangeSourceParams params) {
        super(parent);
        this.params = params;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(params.getTitle());
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(1, false));
        // Each kept part adds its own line; with neither flag set only the question is shown.
        new Label(area, SWT.NONE).setText("Change the export source to the selected node?"
                + (params.isKeepsQuery() ? "\nThe find query is kept." : "") + (params.isKeepsPipeline() ? "\nThe pipeline is kept." : ""));
        scanButton = new Button(area, SWT.CHECK);
        scanButton.setText("Scan the fields of the new source");
        // Checked by default, and hidden, though still created, when the params offer no scan
        // choice.
        scanButton.setSelection(true);
        scanButton.setVisible(params.isScanChoice());
        return area;
    }

    @Override
    protected void okPressed() {
        // With no scan choice the hidden checkbox stays checked, so the params flag decides here
        // and the result is always DO_NOT_SCAN.
        final boolean scan = params.isScanChoice() && scanButton.getSelection();
        // Keeps the limit of the result already in the params, which must be non-null; this runs
        // before super.okPressed() closes the dialog and disposes the checkbox.
        params.setResult(new ScanSettings(params.getResult().getLimit(), scan ? ScanMode.SCAN : ScanMode.DO_NOT_SCAN));
        super.okPressed();
    }
}
