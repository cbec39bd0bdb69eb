package t3.utils.export.dialog;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.connman.ConnectionConfig;
import t3.utils.export.importer.ImportUnit;

/**
 * The import wizard's page for another collection: the source database and collection (of the
 * same connection) and the target.
 */
public class MaskingImportPage extends ImportSourcePage {
    Text sourceDatabaseText;
    Text sourceCollectionText;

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
    }

    @Override
    protected ImportUnit buildSource() {
        if (sourceDatabaseText.getText().isBlank() || sourceCollectionText.getText().isBlank()) {
            setErrorMessage("Please select a source collection first");
            return null;
        }
        return ImportUnit.collection(connection, sourceDatabaseText.getText().trim(), sourceCollectionText.getText().trim());
    }

    public void setSource(String database, String collection) {
        sourceDatabaseText.setText(database);
        sourceCollectionText.setText(collection);
    }
}
