package t3.utils.export.query.ui;

import java.util.UUID;
import java.util.function.Supplier;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import app.utils.LicenseState;
import app.utils.ScriptType;
import t3.utils.export.source.ExportSource;
import t3.utils.export.unit.ExportUnit;

/**
 * The export wizard's pane that shows the query of the unit's source and edits it in place;
 * each edit runs onChange.
 */
public abstract class ExportEditorPane extends Composite {

    protected final ExportUnit exportUnit;
    protected final Runnable onChange;
    protected final Supplier<?> stateSupplier;

    protected ExportEditorPane(Composite parent, int width, ExportUnit exportUnit, Runnable onChange) {
        // stateSupplier stays null here, so subclasses have to allow for a null supplier.
        this(parent, width, exportUnit, onChange, null);
    }

    protected ExportEditorPane(Composite parent, int width, ExportUnit exportUnit, Runnable onChange, Supplier<?> stateSupplier) {
        super(parent, SWT.NONE);
        this.exportUnit = exportUnit;
        this.onChange = onChange;
        this.stateSupplier = stateSupplier;
        setLayout(new GridLayout(1, false));
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = width;
        setLayoutData(data);
        // createControls runs inside this constructor, before the subclass's own field
        // initialisers have run, so it must not rely on those fields.
        createControls();
        // Asked only after createControls so it can measure the created controls; the hint goes
        // into the GridData already set on this pane.
        data.heightHint = preferredHeight();
    }

    protected abstract void createControls();

    /** Shows the unit's current source again. */
    public abstract void update();

    public abstract int preferredHeight();

    public abstract void copyToClipboard();

    public abstract void pasteQuery(UUID sourceId, String clipboardText);

    public abstract ScriptType getViewMode();

    /** Checks that the unit's format may be used and that the source can be read; tells the user. */
    protected void checkExportFeature(ExportSource source) {
        // When the format's feature is not allowed, no query runs and no result message is shown
        // here.
        if (!LicenseState.isAllowed(getShell(), ExportUnit.featureOf(exportUnit.getFormat()))) {
            return;
        }
        try {
            // Reads at most one document, enough to run the query and raise its error; an empty
            // result still counts as valid.
            source.documents().batchSize(1).first();
            MessageDialog.openInformation(getShell(), "Export source", "The query of " + source.getName() + " is valid.");
        } catch (RuntimeException e) {
            MessageDialog.openError(getShell(), "Export source", "The query of " + source.getName() + " fails: " + e.getMessage());
        }
    }

    /** Whether a pasted query's text replaces the source's text (SWITCH), is left aside (KEEP), or the paste is dropped. */
    protected PasteChoice choosePasteAction(UUID sourceId, String pastedText) {
        final String current = exportUnit.getSource().getText();
        // Switches without asking for a null paste, an unchanged text, or a source that has no
        // text yet.
        if (pastedText == null || pastedText.equals(current) || current == null || current.isEmpty()) {
            return PasteChoice.SWITCH;
        }
        final int answer = new MessageDialog(getShell(), "Paste query", null,
                "The pasted query differs from the source's query text. Use the pasted text as the source's text?",
                MessageDialog.QUESTION, 0, "Use pasted text", "Keep current text", "Cancel").open();
        // Button 0 gives SWITCH and button 1 KEEP; Cancel or closing the dialog gives any other
        // value and so CANCEL.
        return answer == 0 ? PasteChoice.SWITCH : answer == 1 ? PasteChoice.KEEP : PasteChoice.CANCEL;
    }
}
