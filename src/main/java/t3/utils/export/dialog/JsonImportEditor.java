package t3.utils.export.dialog;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

import app.utils.Feature;
import app.utils.LicenseState;
import t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog.FieldMaskingEditor;
import t3.utils.connman.ConnectionConfig;
import t3.utils.export.DocsTableView;
import t3.utils.export.importer.JsonDocumentReader;
import t3.utils.results.query.provider.ResultProvider;
import t3.utils.widgets.PreviewList;
import t3.utils.state.StateBase;
import t3.utils.state.StatefulComponent;
import t3.utils.tabs.NamedArguments;
import t3.utils.export.importer.ImportUnit;

/**
 * The import wizard's JSON page: the JSON file (one document per line or a JSON array), its
 * preview (the first documents) and import target with the fields masked on import, and the
 * target collection.
 */
public class JsonImportEditor extends ImportSourcePage implements StatefulComponent {
    /** How many documents the preview shows. */
    private static final int PREVIEW_SIZE = 20;
    Text fileText;
    /** The name of the source (the file's name without extension). */
    String sourceCollection = "";
    PreviewList resultList;
    CollectionTable tableRows;
    /** The import target of the previewed file, with its masking unit. */
    private ExportTarget importTarget;
    /** The file of restored state, shown once the page's controls exist. */
    private String restoredFile;

    public JsonImportEditor(ConnectionConfig connection, String database, String collection) {
        super("json_import_page", "JSON import", connection, database, collection);
        setDescription("Choose the JSON file and the target collection");
    }

    /** Restores the page from saved state: args "connection", "database" and "collection" give the target. */
    JsonImportEditor(JsonImportTab state, NamedArguments args) {
        this((ConnectionConfig) args.get("connection"), (String) args.get("database"), (String) args.get("collection"));
        // The controls do not exist yet, so the file is kept and shown by createSource.
        restoredFile = (String) state.get("file");
    }

    @Override
    protected void createSource(Composite page) {
        label(page, "JSON file:");
        fileText = fileField(page, "*.json");
        if (restoredFile != null) {
            fileText.setText(restoredFile);
        }
        label(page, "");
        final Composite buttons = new Composite(page, SWT.NONE);
        buttons.setLayout(new RowLayout());
        buttons.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        button(buttons, "Preview").addSelectionListener(new PageActionListener(this));
        button(buttons, "Mask fields...").addListener(SWT.Selection, e -> editMasking());
        button(buttons, "Import now").addSelectionListener(new RunSelectionListener(this));
        // The callback reads importTarget, which stays null until a Preview has run.
        tableRows = new CollectionTable(page, () -> getTarget().setCollectionName(importTarget.getCollection()));
        tableRows.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
        resultList = new PreviewList(page, SWT.NONE);
        final GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
        listData.heightHint = 120;
        resultList.setLayoutData(listData);
    }

    private static Button button(Composite parent, String text) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        return button;
    }

    /**
     * The page action: shows the file as the import target (the collection named after the file
     * when none is given) and loads its first documents into the preview.
     */
    void performAction() {
        final Path file = Paths.get(fileText.getText().trim());
        if (!Files.isRegularFile(file)) {
            setErrorMessage("Choose an existing JSON file.");
            return;
        }
        setErrorMessage(null);
        // Only the last extension is removed: "orders.v2.json" gives "orders.v2", and a name
        // without a dot stays as it is.
        sourceCollection = file.getFileName().toString().replaceFirst("\\.[^.]*$", "");
        // A collection name the user already typed is never overwritten.
        if (getTarget().getCollectionName().isBlank()) {
            getTarget().setCollectionName(sourceCollection);
        }
        final UUID connectionId = getTarget().getConnection() == null ? null : getTarget().getConnection().getId();
        // The same file keeps its ExportTarget, and with it the masking rules already edited; only
        // the names are refreshed. A different file starts a new target without masking.
        if (importTarget == null || !importTarget.getSource().equals(DocsTableView.of(file))) {
            importTarget = new ExportTarget(DocsTableView.of(file), getTarget().getDatabaseName(), getTarget().getCollectionName(),
                    connectionId, getInsertionMode());
        } else {
            importTarget.setDatabase(getTarget().getDatabaseName());
            importTarget.setCollection(getTarget().getCollectionName());
        }
        tableRows.setTargets(List.of(importTarget));
        resultList.setBusy(true);
        final ResultProvider provider = new ResultProvider(() -> {
            try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                final List<org.bson.Document> docs = JsonDocumentReader.read(in);
                // The whole file is read, then cut to at most PREVIEW_SIZE documents; a file of 7
                // documents shows all 7.
                return docs.subList(0, Math.min(PREVIEW_SIZE, docs.size()));
            }
        });
        // There is exactly one row, from the single-element list given to setTargets.
        provider.load(new CollectionImportListener(this, provider, importTarget, tableRows.getRows().get(0)));
    }

    /** Edits the fields masked on import of the previewed file (where the licence allows masking). */
    private void editMasking() {
        // The masking unit belongs to importTarget, so nothing can be masked before a Preview.
        if (importTarget == null) {
            setErrorMessage("Preview the file first.");
        } else if (LicenseState.checkFeature(getShell(), Feature.DATA_MASKING)
                && FieldMaskingEditor.editUnit(getShell(), importTarget.getDmUnit())) {
            // The table is refreshed only when the editor reports a change.
            tableRows.viewer.refresh();
        }
    }

    /** Runs the import now; the page stays open. */
    void runImport() {
        // This is the same build and validation as Finish, but the page stays open and no state is
        // saved.
        final ImportUnit unit = buildUnit();
        if (unit == null) {
            return;
        }
        try {
            setMessage(unit.run() + " documents imported into " + unit.getTargetInfo() + ".");
        } catch (Exception e) {
            setErrorMessage("The import failed: " + e.getMessage());
        }
    }

    /** The chosen JSON file. */
    @Override
    public StateBase snapshotState() {
        final JsonImportTab state = new JsonImportTab();
        // Before createControl there is no text field, so the restored file is kept as the state.
        state.put("file", fileText != null ? fileText.getText().trim() : restoredFile);
        return state;
    }

    @Override
    protected ImportUnit buildSource() {
        // The file is checked again because it may have changed or disappeared since the Preview.
        if (!Files.isRegularFile(Paths.get(fileText.getText().trim()))) {
            setErrorMessage("Choose an existing JSON file.");
            return null;
        }
        final Path file = Paths.get(fileText.getText().trim());
        final ImportUnit unit = ImportUnit.json(file);
        // Masking applies only while the chosen file is still the previewed one; otherwise the
        // import is unmasked.
        return importTarget != null && importTarget.getSource().equals(DocsTableView.of(file)) ? unit.mask(importTarget.getDmUnit()) : unit;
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
            // "*.*" is offered second so files with other extensions can still be picked.
            dialog.setFilterExtensions(new String[] { extension, "*.*" });
            final String path = dialog.open();
            if (path != null) {
                text.setText(path);
            }
        });
        return text;
    }
}
