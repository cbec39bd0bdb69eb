/*
 * Lets the user pick a new export source through three read-only combos that cascade. Choosing a
 * connection lists its databases and clears the collections. Choosing a database lists its
 * collections after an empty entry that stands for the whole database. The dialog opens on the
 * mapping's current connection and path, which is split at the first dot into database and
 * collection. OK checks the choice and builds the source type from the mapping's origin. It then
 * passes the source, with the old scan limit and a scan mode taken from the checkbox, to
 * mapping.apply.
 */
package t3.utils.export.query.ui;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.fields.ScanSettings;
import t3.eldanex.gui.scan.ScanMode;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.MongoConnectionManager;
import t3.utils.export.options.ExportFormat;
import t3.utils.export.options.ExportOrigin;
import t3.utils.export.source.AggregateSource;
import t3.utils.export.source.CollectionSource;
import t3.utils.export.source.DatabaseSource;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.FindSource;
import t3.utils.export.ui.mapping.SourceMapping;

/**
 * Chooses a new export source: an open connection, a database and a collection (a whole database
 * where the format allows it), and whether its fields are scanned. OK stores the choice in the mapping.
 */
public class SourceMappingDialog extends Dialog {

    private final SourceMapping mapping;
    /**
     * The open connections are read once, when the dialog is built. Each index in the connection
     * combo is the same index in this list.
     */
    private final List<ConnectionConfig> connections = MongoConnectionManager.getInstance().getOpenConnections();
    private Combo connectionCombo;
    private Combo databaseCombo;
    private Combo collectionCombo;
    private Button scanButton;

    /** @param owner the source panel that asks for the change */
    public SourceMappingDialog(ExportSourcePanel owner, Shell shell, SourceMapping mapping) {
        super(shell);
        this.mapping = mapping;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Change export source");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        connectionCombo = combo(area, "Connection:");
        databaseCombo = combo(area, "Database:");
        collectionCombo = combo(area, "Collection:");
        connections.forEach(c -> connectionCombo.add(c.getProfile().getDisplayName()));
        connectionCombo.addListener(SWT.Selection, e -> fillDatabases());
        databaseCombo.addListener(SWT.Selection, e -> fillCollections());
        scanButton = new Button(area, SWT.CHECK);
        scanButton.setText("Scan the fields of the new source");
        // The new source's fields are scanned unless the user unticks this.
        scanButton.setSelection(true);
        scanButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
        // If the mapping's connection is not among the open ones, indexOf gives -1 and all combos
        // start empty.
        final int at = connections.indexOf(mapping.getConnection());
        if (at >= 0) {
            connectionCombo.select(at);
            fillDatabases();
            final String path = mapping.getPath() == null ? "" : mapping.getPath();
            // A path of "sales.orders" selects database "sales" and collection "orders". A path of
            // "sales" selects the empty, whole-database entry. The split limit of 2 keeps later
            // dots in the collection, so "sales.a.b" gives "a.b". An unknown database selects
            // index -1, which the combo ignores.
            databaseCombo.select(databaseCombo.indexOf(path.split("\\.", 2)[0]));
            if (databaseCombo.getSelectionIndex() >= 0) {
                fillCollections();
                // A collection that is not listed falls back to the empty entry at index 0.
                collectionCombo.select(Math.max(0, collectionCombo.indexOf(path.contains(".") ? path.split("\\.", 2)[1] : "")));
            }
        }
        return area;
    }

    /**
     * Adds a label and its combo as one row of the two-column grid.
     */
    private static Combo combo(Composite parent, String label) {
        new Label(parent, SWT.NONE).setText(label);
        final Combo combo = new Combo(parent, SWT.READ_ONLY);
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 260;
        combo.setLayoutData(data);
        return combo;
    }

    private ConnectionConfig connection() {
        // The result is null while no connection is chosen.
        return connectionCombo.getSelectionIndex() < 0 ? null : connections.get(connectionCombo.getSelectionIndex());
    }

    private void fillDatabases() {
        databaseCombo.removeAll();
        // Collections belong to the previous database, so they are cleared until a database is
        // picked.
        MongoConnectionManager.getInstance().listDatabaseNames(connection()).forEach(databaseCombo::add);
        collectionCombo.removeAll();
    }

    /** The database's collections, after an empty entry for the whole database. */
    private void fillCollections() {
        collectionCombo.removeAll();
        collectionCombo.add("");
        connection().getDatabase(databaseCombo.getText()).listCollectionNames().forEach(collectionCombo::add);
    }

    @Override
    protected void okPressed() {
        final ConnectionConfig connection = connection();
        final String database = databaseCombo.getText();
        final String collection = collectionCombo.getText();
        final ExportOrigin origin = mapping.getOrigin();
        // A whole database is allowed only for an export started from a connection tree item in
        // JSON or MONGODUMP format.
        final boolean wholeAllowed = origin == ExportOrigin.CONNECTION_TREE_ITEM
                && (mapping.getFormat() == ExportFormat.JSON || mapping.getFormat() == ExportFormat.MONGODUMP);
        if (connection == null || database.isEmpty()) {
            MessageDialog.openWarning(getShell(), "Change export source", "Choose a connection and a database.");
            return;
        }
        // Both warnings return before super.okPressed, so the dialog stays open for another
        // choice.
        if (collection.isEmpty() && !wholeAllowed) {
            MessageDialog.openWarning(getShell(), "Change export source", "Choose a collection: this export reads one collection.");
            return;
        }
        // FIND_QUERY gives a FindSource and AGGREGATE_QUERY an AggregateSource. Their collection
        // is never empty here, because wholeAllowed needs the CONNECTION_TREE_ITEM origin. Any
        // other origin gives a DatabaseSource for the empty entry and a CollectionSource
        // otherwise.
        final ExportSource source = origin == ExportOrigin.FIND_QUERY ? new FindSource(connection, database, collection)
                : origin == ExportOrigin.AGGREGATE_QUERY ? new AggregateSource(connection, database, collection)
                : collection.isEmpty() ? new DatabaseSource(connection, database) : new CollectionSource(connection, database, collection);
        mapping.apply(connection, source, new ScanSettings(mapping.getScanSetting().getLimit(),
                scanButton.getSelection() ? ScanMode.SCAN : ScanMode.DO_NOT_SCAN));
        // The dialog closes with OK only after the mapping holds the new source.
        super.okPressed();
    }
}
