package t3.utils.export.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import app.utils.Feature;
import app.utils.LicenseState;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingRules;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingUnit;
import t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog.FieldMaskingEditor;
import t3.utils.connman.ConnectionConfig;
import t3.utils.export.importer.ImportUnit;

/**
 * The import wizard's page for another collection: the source database and collection (of the
 * same connection), the fields masked on import (where the licence allows masking) and the target.
 */
public class MaskingImportPage extends ImportSourcePage {
    Text sourceDatabaseText;
    Text sourceCollectionText;
    /** The source collection's name as typed. */
    String sourceCollection = "";
    /** The masking rules of the source; null until a source is given. */
    DataMaskingUnit masking;

    public MaskingImportPage(ConnectionConfig connection, String database, String collection) {
        super("collection_import_page", "Import from another collection", connection, database, collection);
        setDescription("Choose the source collection and the target collection");
    }

    @Override
    protected void createSource(Composite page) {
        label(page, "Source database:");
        sourceDatabaseText = text(page, "");
        label(page, "Source collection:");
        sourceCollectionText = text(page, "");
        sourceDatabaseText.addListener(SWT.Modify, e -> sourceChanged());
        sourceCollectionText.addListener(SWT.Modify, e -> sourceChanged());
        label(page, "");
        final Button mask = new Button(page, SWT.PUSH);
        mask.setText("Mask fields...");
        mask.addSelectionListener(new MaskedImportListener(this));
    }

    /** A new source starts without masking rules. */
    private void sourceChanged() {
        sourceCollection = sourceCollectionText.getText().trim();
        // Any edit of either field replaces the rules with an empty set, dropping rules already
        // edited. A blank database or collection gives null.
        masking = sourceDatabaseText.getText().isBlank() || sourceCollection.isEmpty() ? null
                : DataMaskingUnit.create(new DataMaskingRules(), sourceDatabaseText.getText().trim(), sourceCollection);
    }

    /** Edits the fields masked on import, where the licence allows data masking. */
    void runMasking() {
        // The licence is checked first; the editor opens only when the feature is available.
        if (LicenseState.checkFeature(getShell(), Feature.DATA_MASKING) && FieldMaskingEditor.editUnit(getShell(), masking)) {
            setMessage(masking.getFieldRules().size() + " fields masked on import");
        }
    }

    @Override
    protected ImportUnit buildSource() {
        if (sourceDatabaseText.getText().isBlank() || sourceCollectionText.getText().isBlank()) {
            setErrorMessage("Please select a source collection first");
            return null;
        }
        // The source is read through the connection the page was built with, whatever connection
        // the target names.
        final ImportUnit unit = ImportUnit.collection(connection, sourceDatabaseText.getText().trim(), sourceCollectionText.getText().trim());
        // Without masking rules the collection is imported unchanged.
        return masking == null ? unit : unit.mask(masking);
    }

    public void setSource(String database, String collection) {
        sourceDatabaseText.setText(database);
        sourceCollectionText.setText(collection);
    }
}
