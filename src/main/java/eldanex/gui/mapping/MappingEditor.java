/*
 * Builds and drives the SQL migration window of one collection. The constructor lays out, top to
 * bottom, the format, drop-method and SQL types controls, the collection row with its editable
 * table name, the mapping tree, the results preview, the target choice with its file and server
 * rows, and the status and buttons. It ends by calling updateSelection, updateDisplay and validate
 * so that the visible target row and the Run button match the starting choice. open checks the
 * licence, samples the collection, builds the default mapping and shows the window; run checks the
 * licence again, starts an export job on its own thread and reports back through finish. The
 * chosen target is kept in selectedType, which updateSelection, validate and run all read.
 */
package eldanex.gui.mapping;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.Feature;
import app.utils.LicenseState;
import app.utils.document.Document2;
import t3.sqlnosql.SqlFormat;
import t3.utils.connman.ConnectionConfig;
import t3.utils.conversion.DocumentConverter;
import t3.utils.gui.ComboField;
import t3.utils.sqlexport.ExportItem;
import t3.utils.sqlexport.ExportJob;
import t3.utils.sqlexport.ExportListener;
import t3.utils.sqlexport.ExportOption;
import t3.utils.sqlexport.model.SchemaSampler;
import t3.utils.sqlexport.mongomappings.DocsTableView;
import t3.utils.sqlexport.mongomappings.ObjectLinkMode;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.mongomappings.TableElement;
import t3.utils.editing.TextCellEditingSupport;

/**
 * The MongoDB-to-SQL migration window of one collection: the mapping of its sampled documents to
 * SQL tables (tree with menu), the target SQL format and drop choice, the SQL types, and the run
 * into a SQL script file or a SQL server. Opened by {@link #open(Shell, ConnectionConfig, String, String)}.
 */
public class MappingEditor {
    /** How many documents are sampled for the schema. */
    public static final int SAMPLE_SIZE = 1000;

    private final Shell shell;
    private final ConnectionConfig connection;
    private final ExportItem item;
    private final MappingTreeComposite tree;
    /** The collection row: the migrated collection and its root SQL table (renamed in place). */
    private final TableViewer itemViewer;
    ComboField<SqlFormat> databaseCombo;
    private final Combo dropCombo;
    private final Combo targetCombo;
    /** The chosen target (see {@link ComboSelectionListener}). */
    ExportOption selectedType = ExportOption.SQL_FILE;
    private final Composite fileRow;
    private final Composite serverRow;
    private final Text fileText;
    private final Text urlText;
    private final Text userText;
    private final Text passwordText;
    private final Button runButton;
    private final Label status;
    /**
     * Set by run just before the job's thread starts, and kept after the job ends until the next
     * run replaces it.
     */
    private ExportJob lastJob;
    private final MappingSession session;
    private final ResultView resultView;
    /** The window's parts for its listeners. */
    final AppContext context;

    /**
     * Package-private: callers go through open, which samples the documents and builds the mapping
     * first. Later steps use earlier ones: the context needs the result view and the format combo,
     * and the listeners that take the context are added after it exists.
     */
    MappingEditor(Shell parent, ConnectionConfig connection, ExportItem item) {
        this.connection = connection;
        this.item = item;
        session = new MappingSession(this, item.getMapping());
        shell = new Shell(parent, SWT.SHELL_TRIM);
        shell.setText("SQL Migration - " + item);
        shell.setLayout(new GridLayout(1, false));

        Composite top = new Composite(shell, SWT.NONE);
        top.setLayout(new GridLayout(6, false));
        top.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        new Label(top, SWT.NONE).setText("SQL database:");
        databaseCombo = new ComboField<>(top, SqlFormat.availableMigrationExportFormats(),
                item.getMapping().getDocumentField().getFormat(), SqlFormat::getDisplayName);
        new Label(top, SWT.NONE).setText("Existing tables:");
        dropCombo = new Combo(top, SWT.READ_ONLY);
        Arrays.stream(DocsTableView.values()).forEach(v -> dropCombo.add(v.getDescription()));
        // The entries were added in the order of DocsTableView.values(), so a combo index equals
        // the enum's ordinal.
        dropCombo.select(item.getMapping().getDropTableMethod().ordinal());
        // The chosen text is turned back into the enum through its description, so two values with
        // the same description could not be told apart here.
        dropCombo.addListener(SWT.Selection, e -> item.getMapping().setDropTableMethod(
                DocsTableView.fromDescription(dropCombo.getText())));
        Button typesButton = new Button(top, SWT.PUSH);
        typesButton.setText("SQL Types...");
        typesButton.addListener(SWT.Selection, e -> editSqlTypes());
        // Spans all six columns of the top grid, so it takes a row of its own under the controls.
        itemViewer = new TableViewer(top, SWT.BORDER | SWT.FULL_SELECTION);
        itemViewer.getTable().setHeaderVisible(true);
        itemViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1));
        itemViewer.setContentProvider(ArrayContentProvider.getInstance());
        TableViewerColumn collectionColumn = new TableViewerColumn(itemViewer, SWT.LEFT);
        collectionColumn.getColumn().setText("Collection");
        collectionColumn.getColumn().setWidth(250);
        collectionColumn.setLabelProvider(ColumnLabelProvider.createTextProvider(Object::toString));
        TableViewerColumn tableColumn = new TableViewerColumn(itemViewer, SWT.LEFT);
        tableColumn.getColumn().setText("SQL table (click to rename)");
        tableColumn.getColumn().setWidth(250);
        // The viewer's only input is the single ExportItem set below, so the cast holds for each
        // row.
        tableColumn.setLabelProvider(ColumnLabelProvider.createTextProvider(e -> ((ExportItem) e).getMapping().getRelationshipName()));
        tableColumn.setEditingSupport(new TextCellEditingSupport(itemViewer) {
            @Override
            protected Object getValue(Object element) {
                return StringUtils.defaultString(((ExportItem) element).getMapping().getRelationshipName());
            }

            @Override
            protected void setValue(Object element, Object value) {
                TableElement root = ((ExportItem) element).getMapping();
                // A blank entry trims to null and is ignored, so a table name cannot be cleared
                // here.
                String name = StringUtils.trimToNull((String) value);
                // Only a real change is stored: "  orders " becomes "orders", and if the table is
                // already named "orders" nothing is written or redrawn. A mapping without a
                // relationship ignores the edit.
                if (root.getRelationship() != null && name != null && !name.equals(root.getRelationshipName())) {
                    root.getRelationship().setRequestedTableName(name);
                    // Redraws the row so that the label provider shows the requested name.
                    getViewer().update(element, null);
                }
            }
        });
        itemViewer.setInput(List.of(item));

        tree = new MappingTreeComposite(shell, SWT.NONE);
        GridData treeData = new GridData(SWT.FILL, SWT.FILL, true, true);
        treeData.heightHint = 360;
        treeData.widthHint = 900;
        tree.setLayoutData(treeData);
        // No reference to the menu controller is kept in this class; it is built with the tree
        // before the mapping is set.
        new MappingMenuController(tree);
        tree.setMapping(item.getMapping());

        resultView = new ResultView(shell, session, connection, item.getDatabase(), item.getCollection());
        resultView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        context = new AppContext(session, SqlFormat.availableMigrationExportFormats(), databaseCombo.getCombo(), resultView);
        // Gives the preview a way back to this editor.
        resultView.options = this;
        new RowUpdateSupport(context, itemViewer);
        databaseCombo.getCombo().addSelectionListener(new FormatSelectionListener(context, null));
        // A zero delay asks for the preview documents at once, on the loader's schedule rather
        // than inside this constructor.
        resultView.loader.schedule(0);

        Composite bottom = new Composite(shell, SWT.NONE);
        bottom.setLayout(new GridLayout(2, false));
        bottom.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        new Label(bottom, SWT.NONE).setText("Migrate to:");
        targetCombo = new Combo(bottom, SWT.READ_ONLY);
        // The combo entries are added in this list's order, so an index of the combo is an index
        // of the list; the same list goes to ComboSelectionListener to map a selection back to its
        // option.
        List<ExportOption> options = Arrays.asList(ExportOption.values());
        options.forEach(o -> targetCombo.add(o.getDescription()));
        // Index 0 is the starting choice, matching selectedType's starting SQL_FILE, which
        // AppContext's note names as the first option.
        targetCombo.select(0);
        targetCombo.addSelectionListener(new ComboSelectionListener(this, targetCombo, options));
        // Set before ApplyOptionListener is added, so that listener can reach the combo through
        // the context.
        context.optionCombo = targetCombo;
        targetCombo.addSelectionListener(new ApplyOptionListener(context, resultView));

        fileRow = new Composite(bottom, SWT.NONE);
        fileRow.setLayout(new GridLayout(3, false));
        fileRow.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        new Label(fileRow, SWT.NONE).setText("SQL file:");
        fileText = new Text(fileRow, SWT.BORDER);
        fileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        fileText.setText(session.getInfo().getValue());
        // Each keystroke rechecks the file target and so enables or disables Run at once.
        fileText.addListener(SWT.Modify, e -> context.validate());
        Button browse = new Button(fileRow, SWT.PUSH);
        browse.setText("Browse...");
        browse.addListener(SWT.Selection, e -> chooseFile());

        serverRow = new Composite(bottom, SWT.NONE);
        serverRow.setLayout(new GridLayout(7, false));
        serverRow.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        new Label(serverRow, SWT.NONE).setText("JDBC URL:");
        urlText = new Text(serverRow, SWT.BORDER);
        urlText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Only a hint shown while the field is empty; it is never taken as the URL.
        urlText.setMessage("jdbc:postgresql://localhost:5432/db or jdbc:mariadb://localhost:3306/db");
        urlText.addListener(SWT.Modify, e -> context.validate());
        Button databasesButton = new Button(serverRow, SWT.PUSH);
        databasesButton.setText("Databases...");
        databasesButton.addListener(SWT.Selection, e -> selectDatabase());
        new Label(serverRow, SWT.NONE).setText("User:");
        userText = new Text(serverRow, SWT.BORDER);
        new Label(serverRow, SWT.NONE).setText("Password:");
        passwordText = new Text(serverRow, SWT.BORDER | SWT.PASSWORD);

        Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayout(new GridLayout(3, false));
        buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        status = new Label(buttons, SWT.WRAP);
        status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        runButton = new Button(buttons, SWT.PUSH);
        runButton.setText("Run Migration");
        runButton.addListener(SWT.Selection, e -> run());
        Button close = new Button(buttons, SWT.PUSH);
        close.setText("Close");
        close.addListener(SWT.Selection, e -> shell.close());

        // The row of the other target is hidden first, then the shell is laid out, then Run and
        // the status are set for the starting target.
        updateSelection();
        updateDisplay();
        validate();
        // The tree's width and height hints (900 by 360) drive the window's first size.
        shell.pack();
    }

    /**
     * Opens the migration of the collection: its documents are sampled, mapped by default (objects
     * embedded, arrays to rows of their own tables, "_id" as primary key) and shown. The SQL
     * migration is a licensed feature: without it the user is told so and null is returned.
     */
    public static MappingEditor open(Shell parent, ConnectionConfig connection, String database, String collection) {
        if (!LicenseState.checkFeature(parent, Feature.SQL_MIGRATION)) {
            return null;
        }
        List<Document2> sample = new ArrayList<>();
        // At most SAMPLE_SIZE documents (1000) are read, in the order the cursor returns them;
        // each is converted before sampling.
        for (Document document : connection.getClient().getDatabase(database).getCollection(collection).find()
                .limit(SAMPLE_SIZE)) {
            sample.add(DocumentConverter.convert(document));
        }
        // Objects are embedded in their parent's table in the default mapping.
        SchemaMapping mapping = SchemaSampler.createMapping(collection, sample, ObjectLinkMode.EMBED_OBJECTS);
        MappingEditor editor = new MappingEditor(parent, connection, new ExportItem(database, collection, mapping));
        editor.shell.open();
        return editor;
    }

    public Shell getShell() {
        return shell;
    }

    public ExportItem getItem() {
        return item;
    }

    public MappingTreeComposite getTree() {
        return tree;
    }

    /** The results preview below the mapping tree. */
    ResultView getResultView() {
        return resultView;
    }

    /**
     * Lists the databases of the SQL server of the JDBC URL and puts the one the user selects into
     * the URL.
     */
    private void selectDatabase() {
        List<String> databases;
        try {
            // The URL is trimmed but the user and password are passed as typed.
            databases = listDatabases(urlText.getText().trim(), userText.getText(), passwordText.getText());
        } catch (java.sql.SQLException e) {
            status.setText("The databases could not be listed: " + e.getMessage());
            // The status label wraps, so its parent is laid out again to fit the new message.
            status.getParent().layout(true);
            return;
        }
        SelectDatabaseDialog dialog = new SelectDatabaseDialog(shell, databases);
        // The URL is changed only on OK with a row chosen; Cancel or no selection leaves it as it
        // was.
        if (dialog.open() == org.eclipse.jface.window.Window.OK && dialog.getSelectedName() != null) {
            urlText.setText(withDatabase(urlText.getText().trim(), dialog.getSelectedName()));
        }
    }

    /** The databases of the SQL server (PostgreSQL: those that take connections; others: the catalogs). */
    static List<String> listDatabases(String jdbcUrl, String user, String password) throws java.sql.SQLException {
        List<String> names = new ArrayList<>();
        try (java.sql.Connection sql = java.sql.DriverManager.getConnection(jdbcUrl, user, password)) {
            // The prefix test is exact and case-sensitive, so only URLs starting with
            // "jdbc:postgresql:" use the pg_database query.
            if (jdbcUrl.startsWith("jdbc:postgresql:")) {
                try (java.sql.Statement statement = sql.createStatement();
                        java.sql.ResultSet rows = statement.executeQuery(
                                "SELECT datname FROM pg_database WHERE datallowconn AND NOT datistemplate ORDER BY datname")) {
                    while (rows.next()) {
                        names.add(rows.getString(1));
                    }
                }
            } else {
                // For other servers the driver's catalog list stands for the databases; the
                // connection and result sets are closed by try-with-resources.
                try (java.sql.ResultSet rows = sql.getMetaData().getCatalogs()) {
                    while (rows.next()) {
                        names.add(rows.getString(1));
                    }
                }
            }
        }
        return names;
    }

    /**
     * The JDBC URL with the database replaced (or added): jdbc:kind://host:port/old?x=1 with "new"
     * gives jdbc:kind://host:port/new?x=1.
     */
    static String withDatabase(String jdbcUrl, String database) {
        int hostStart = jdbcUrl.indexOf("//");
        // A URL without "//" has no host part and is returned unchanged.
        if (hostStart < 0) {
            return jdbcUrl;
        }
        // The search for '?' starts at "//", so a '?' before the host is not taken as the start of
        // the query.
        int query = jdbcUrl.indexOf('?', hostStart);
        String head = query < 0 ? jdbcUrl : jdbcUrl.substring(0, query);
        String tail = query < 0 ? "" : jdbcUrl.substring(query);
        int slash = head.indexOf('/', hostStart + 2);
        return (slash < 0 ? head : head.substring(0, slash)) + "/" + database + tail;
    }

    /** The job of the last run (null before one). */
    public ExportJob getLastJob() {
        return lastJob;
    }

    /** The choice of the target changed: the rows of the other target are hidden. */
    void updateSelection() {
        boolean file = selectedType == ExportOption.SQL_FILE;
        ((GridData) fileRow.getLayoutData()).exclude = !file;
        fileRow.setVisible(file);
        ((GridData) serverRow.getLayoutData()).exclude = file;
        serverRow.setVisible(!file);
    }

    /** The target combo's first option (the SQL script file) is chosen, or not (a SQL server). */
    void setFirstOptionSelected(boolean file) {
        // Only two targets are told apart: anything other than the first option counts as a SQL
        // server.
        selectedType = file ? ExportOption.SQL_FILE : ExportOption.SQL_SERVER;
    }

    /** Puts the default path into the SQL file field when it is empty. */
    void setValue(String path) {
        // Only fills a blank field, so a path the user typed or chose is kept.
        if (fileText.getText().isBlank()) {
            fileText.setText(path);
        }
    }

    /** Run is enabled only when the chosen target is given; else the status says what is missing. */
    void validate() {
        String problem = selectedType == ExportOption.SQL_FILE
                ? (fileText.getText().isBlank() ? "Choose the SQL file to write." : null)
                : (urlText.getText().trim().startsWith("jdbc:") ? null : "Enter the JDBC URL of the SQL server.");
        runButton.setEnabled(problem == null);
        status.setText(problem == null ? "" : problem);
        status.getParent().layout(true);
    }

    void updateDisplay() {
        shell.layout(true, true);
    }

    private void chooseFile() {
        FileDialog dialog = new FileDialog(shell, SWT.SAVE);
        dialog.setFilterExtensions(new String[] { "*.sql", "*.*" });
        // Only the name part of the current path is offered as the default file name; an empty
        // field gives an empty name.
        dialog.setFileName(new File(fileText.getText()).getName());
        String path = dialog.open();
        if (path != null) {
            fileText.setText(path);
        }
    }

    private void editSqlTypes() {
        SqlTypesDialog dialog = new SqlTypesDialog(shell, item.getMapping().getSettings(),
                item.getMapping().getDocumentField().getFormat());
        dialog.open();
        // the columns take the registries' (changed) rows
        item.getMapping().setRegistries(item.getMapping().getSettings());
        // The tables are rebuilt from the new registries before the session refreshes what is
        // shown from them.
        item.getMapping().refreshTables();
        session.refresh();
    }

    /**
     * Runs the migration to the chosen target in the background; the result shows below the
     * tree. The run is a licensed feature too.
     */
    public void run() {
        // Checked here as well as in open, because the window stays open and Run can be pressed
        // again.
        if (!LicenseState.checkFeature(shell, Feature.SQL_MIGRATION)) {
            return;
        }
        // The file path and URL are trimmed; the user and password go as typed.
        ExportJob job = selectedType == ExportOption.SQL_FILE
                ? ExportJob.toScript(connection, List.of(item), new File(fileText.getText().trim()))
                : ExportJob.toServer(connection, List.of(item), urlText.getText().trim(), userText.getText(),
                        passwordText.getText());
        Display display = shell.getDisplay();
        // Only one migration per connection id is registered at a time; if one is already
        // registered, nothing is started and no listeners are added.
        if (!t3.utils.jobs.tracking.RunningJobs.getInstance().add(connection.getId(), job)) {
            status.setText("A migration of this connection is running already.");
            status.getParent().layout(true);
            return;
        }
        // Added before the editor's own listener, so the preview gets the job's results too.
        job.addListener(new ResultCallback(resultView));
        job.addListener(new ExportListener() {
            @Override
            public void onSuccess(ExportJob finished, String message) {
                // These callbacks can come from the migration thread, so finish is run on the UI
                // thread through asyncExec.
                display.asyncExec(() -> finish(message));
            }

            @Override
            public void onError(ExportJob finished, Throwable error) {
                display.asyncExec(() -> finish("The migration failed: " + error.getMessage()));
            }
        });
        lastJob = job;
        // Run stays disabled until finish enables it again after success or failure.
        runButton.setEnabled(false);
        status.setText("Migrating...");
        Thread thread = new Thread(job, "SQL migration " + item);
        // A daemon thread does not keep the JVM running if the application exits during a
        // migration.
        thread.setDaemon(true);
        thread.start();
    }

    private void finish(String message) {
        // The window may have been closed while the job ran; its widgets are then disposed and
        // must not be touched.
        if (shell.isDisposed()) {
            return;
        }
        runButton.setEnabled(true);
        status.setText(message);
        status.getParent().layout(true);
    }
}
