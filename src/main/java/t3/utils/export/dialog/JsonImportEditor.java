package t3.utils.export.dialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

import t3.utils.connman.ConnectionConfig;
import t3.utils.state.StateBase;
import t3.utils.state.StatefulComponent;
import t3.utils.tabs.NamedArguments;
import t3.utils.export.importer.ImportUnit;

/**
 * The import wizard's JSON page: the JSON file (one document per line or a JSON array) and the
 * target.
 */
public class JsonImportEditor extends ImportSourcePage implements StatefulComponent {
    Text fileText;
    /** The file of restored state, shown once the page's controls exist. */
    private String restoredFile;

    public JsonImportEditor(ConnectionConfig connection, String database, String collection) {
        super("json_import_page", "JSON import", connection, database, collection);
        setDescription("Choose the JSON file and the target collection");
    }

    /** Restores the page from saved state: args "connection", "database" and "collection" give the target. */
    JsonImportEditor(JsonImportTab state, NamedArguments args) {
        this((ConnectionConfig) args.get("connection"), (String) args.get("database"), (String) args.get("collection"));
        restoredFile = (String) state.get("file");
    }

    @Override
    protected void createSource(Composite page) {
        label(page, "JSON file:");
        fileText = fileField(page, "*.json");
        if (restoredFile != null) {
            fileText.setText(restoredFile);
        }
    }

    /** The chosen JSON file. */
    @Override
    public StateBase snapshotState() {
        final JsonImportTab state = new JsonImportTab();
        state.put("file", fileText != null ? fileText.getText().trim() : restoredFile);
        return state;
    }

    @Override
    protected ImportUnit buildSource() {
        if (!Files.isRegularFile(Paths.get(fileText.getText().trim()))) {
            setErrorMessage("Choose an existing JSON file.");
            return null;
        }
        return ImportUnit.json(Paths.get(fileText.getText().trim()));
    }

    public void setFile(String path) {
        fileText.setText(path);
    }

    /** A path field with a Browse... button that opens a file dialog for the extension. */
    static Text fileField(Composite page, String extension) {
        final Text text = new Text(page, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Button browse = new Button(page, SWT.PUSH);
        browse.setText("Browse...");
        browse.addListener(SWT.Selection, e -> {
            final FileDialog dialog = new FileDialog(page.getShell(), SWT.OPEN);
            dialog.setFilterExtensions(new String[] { extension, "*.*" });
            final String path = dialog.open();
            if (path != null) {
                text.setText(path);
            }
        });
        return text;
    }
}
