/*
 * Drives the SQL migration UI end to end against a local MongoServer started for each test. It
 * covers the MappingEditor's target and output checks and its root table rename, the toolbar's
 * MongoDB to SQL migration writing a script file and optionally PostgreSQL tables, and the
 * toolbar's SQL to MongoDB import. Helpers search the widget tree by type and predicate, fire
 * Selection events in place of clicks, and pump the SWT display until a condition holds or a time
 * limit passes. PostgreSQL steps run only when TEST_POSTGRES_URL is set, and each test drops what
 * it created and shuts its server down in finally.
 */
package eldanex.gui.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import app.utils.BehindTheGate;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.ConnectionTreeNode;
import app.utils.LicenseState;
import app.utils.document.Document2;
import de.bwaldvogel.mongo.MongoServer;
import standin.MongoServerStandIn;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.MongoConnectionManager;
import t3.utils.conversion.DocumentConverter;
import t3.utils.export.InsertionMode;
import t3.utils.export.sqlimport.SqlImportPage;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.sqlexport.ExportItem;
import t3.utils.sqlexport.model.SchemaSampler;
import t3.utils.sqlexport.mongomappings.ObjectLinkMode;

/** The migration window behind the licence gate (MigrationTest checks that the Free edition refuses to open it). */
class MappingEditorTest {

    /**
     * The search is depth first and pre-order: a child is tested, then searched into, before its
     * next sibling, and the first match wins. It returns null when nothing matches. The cast
     * follows the isInstance check.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Control> T find(final Composite parent, final Class<T> type, final Predicate<T> test) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child) && test.test((T) child)) {
                return (T) child;
            }
            if (child instanceof Composite) {
                final T found = find((Composite) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void theTargetEnablesRunOnlyWhenGivenAndARenamedRootTableShowsInThePreview() throws Exception {
        final MongoServer server = MongoServerStandIn.start(0);
        final Shell parent = new Shell(Display.getDefault());
        // The client connects to whatever port the server reports, so the test never fixes a port
        // number.
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort())) {
            client.getDatabase("shop").getCollection("orders").insertMany(List.of(new Document("_id", 1).append("sku", "a"),
                    new Document("_id", 2).append("sku", "b")));
            final List<Document2> sample = new ArrayList<>();
            client.getDatabase("shop").getCollection("orders").find().forEach(d -> sample.add(DocumentConverter.convert(d)));
            // The mapping is sampled from the two stored documents, so the editor starts with a
            // single root table named orders.
            final ExportItem item = new ExportItem("shop", "orders", SchemaSampler.createMapping("orders", sample, ObjectLinkMode.EMBED_OBJECTS));
            final MappingEditor editor = new MappingEditor(parent, new ConnectionConfig(new ConnectionInfo(), client), item);
            final Shell shell = editor.getShell();
            // Widgets are found by their text or hint message. The default output file name ends
            // with orders.sql.
            final Button run = find(shell, Button.class, b -> b.getText().equals("Run Migration"));
            final Text url = find(shell, Text.class, t -> t.getMessage().startsWith("jdbc:postgresql"));
            final Text file = find(shell, Text.class, t -> t.getText().endsWith("orders.sql"));
            // With the default file target and a file name filled in, Run starts out enabled.
            assertTrue(run.isEnabled());

            // SWT's select does not send a Selection event, so one is fired by hand. Option 1
            // shows the JDBC URL field and its hint, and Run stays disabled until a URL is given.
            editor.context.optionCombo.select(1);
            editor.context.optionCombo.notifyListeners(SWT.Selection, new Event());
            assertFalse(run.isEnabled());
            assertTrue(find(shell, Label.class, l -> l.getText().equals("Enter the JDBC URL of the SQL server.")) != null);
            // A URL without the jdbc: prefix is still refused.
            url.setText("postgresql://localhost/db");
            assertFalse(run.isEnabled());
            url.setText("jdbc:postgresql://localhost/db");
            assertTrue(run.isEnabled());
            editor.context.optionCombo.select(0);
            editor.context.optionCombo.notifyListeners(SWT.Selection, new Event());
            // Back on file output, a name that is only a space disables Run.
            file.setText(" ");
            assertFalse(run.isEnabled());

            // The export preview fills in asynchronously. The loop dispatches events, sleeping
            // when idle, for up to 10 s until a table appears.
            final long end = System.currentTimeMillis() + 10_000;
            while (editor.context.exportView.getTables().isEmpty() && System.currentTimeMillis() < end) {
                if (!Display.getDefault().readAndDispatch()) {
                    Display.getDefault().sleep();
                }
            }
            assertEquals("orders", editor.context.exportView.getTables().get(0).getName());
            // itemViewer is private, so reflection is used to reach its table for cell editing.
            final Field field = MappingEditor.class.getDeclaredField("itemViewer");
            field.setAccessible(true);
            final TableViewer items = (TableViewer) field.get(editor);
            // Column 1 of the item row holds the root table name, and editing it opens a Text cell
            // editor inside the table.
            items.editElement(item, 1);
            final Text cell = find(items.getTable(), Text.class, t -> true);
            cell.setText("orders_sql");
            // DefaultSelection commits the edit. Both the item row and the preview's root table
            // must then carry the new name.
            cell.notifyListeners(SWT.DefaultSelection, new Event());
            assertEquals("orders_sql", items.getTable().getItem(0).getText(1));
            assertEquals("orders_sql", editor.context.exportView.getTables().get(0).getName());
        } finally {
            // Disposing the parent shell also takes the editor's shell with it. The server is
            // stopped even when an assertion failed.
            parent.dispose();
            server.shutdownNow();
        }
    }

    /** The main window as the start makes it, behind the gate, connected to the stand-in. */
    private static AppWindow openWindow(final MongoServer server) throws Exception {
        // The gate is entered and confirmOnExit stored as false before the window is created.
        BehindTheGate.enter();
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        // connections other tests left open (their servers stopped) are not loaded into this window's tree
        MongoConnectionManager.getInstance().getOpenConnections().forEach(open -> MongoConnectionManager.getInstance().closeConnection(open.getId()));
        final AppWindow window = AppWindow.create(Display.getDefault());
        final ConnectionInfo info = new ConnectionInfo();
        info.setName("migration stand-in");
        info.setHostAndPort("127.0.0.1", String.valueOf(server.getLocalAddress().getPort()));
        // connect returns before the tree is filled, so the helper pumps events until a root node
        // appears.
        window.connect(info);
        waitFor(() -> !window.getConnectionTree().getRoots().isEmpty());
        return window;
    }

    /** Closes the window and its connection; ends the in-memory edition. */
    private static void close(final AppWindow window) {
        if (window != null) {
            window.getConnectionManager().getOpenConnections().forEach(open -> window.getConnectionManager().closeConnection(open.getId()));
            window.getShell().close();
        }
        // This runs even when window is null, so a test that failed before its window opened still
        // resets the licence state.
        LicenseState.refresh();
    }

    /** The tree node of the path below the connection, or null. */
    private static ConnectionTreeNode node(final AppWindow window, final String... path) {
        // The walk starts at the first root, the one connection opened here, and matches each
        // segment by name among the children. A missing segment returns null instead of throwing,
        // so callers can poll with it.
        ConnectionTreeNode node = window.getConnectionTree().getRoots().get(0);
        for (String name : path) {
            node = node.getChildNodes().stream().filter(n -> n.getName().equals(name)).findFirst().orElse(null);
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        // When idle it sleeps 20 ms rather than calling Display.sleep, which would block until an
        // event arrives. That keeps the condition rechecked even when no events come. The final
        // assertion reports a timeout after 15 s.
        final long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!Display.getDefault().readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        assertTrue(condition.getAsBoolean(), "condition not met in time");
    }

    /** Fires the toolbar's SQL Migration drop-down, then its item of the label. */
    private static void migrationItem(final AppWindow window, final String label) throws Exception {
        // The toolbar is the one with an item labelled SQL Migration; firing that item opens its
        // drop-down menu.
        final ToolBar toolbar = find(window.getShell(), ToolBar.class, t -> Arrays.stream(t.getItems()).anyMatch(i -> i.getText().equals("SQL Migration")));
        Arrays.stream(toolbar.getItems()).filter(i -> i.getText().equals("SQL Migration")).findFirst().orElseThrow()
                .notifyListeners(SWT.Selection, new Event());
        // The shell's menus sit in the private menus array of Decorations, read through
        // reflection. Entries can be null or disposed, hence the filters before the menu holding
        // the label is picked.
        final Field menus = Decorations.class.getDeclaredField("menus");
        menus.setAccessible(true);
        final Menu menu = Arrays.stream((Menu[]) menus.get(window.getShell())).filter(m -> m != null && !m.isDisposed())
                .filter(m -> Arrays.stream(m.getItems()).anyMatch(i -> i.getText().equals(label))).findFirst().orElseThrow();
        menu.setVisible(false);
        Arrays.stream(menu.getItems()).filter(i -> i.getText().equals(label)).findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event());
    }

    private static void press(final Composite parent, final String label) {
        // Mnemonic ampersands are removed, so "&Finish" matches "Finish". A missing button ends in
        // a NullPointerException.
        find(parent, Button.class, b -> b.getText().replace("&", "").equals(label)).notifyListeners(SWT.Selection, new Event());
    }

    /** The editor's status once a run has ended. */
    private static String runAndWait(final Shell editor) throws InterruptedException {
        press(editor, "Run Migration");
        // A run ends with either the success line or the failure message. Either one ends the
        // wait, so a failed run returns its message instead of timing out.
        final Predicate<Label> ended = l -> l.getText().contains(" documents migrated") || l.getText().startsWith("The migration failed");
        waitFor(() -> find(editor, Label.class, ended) != null);
        return find(editor, Label.class, ended).getText();
    }

    @Test
    void theToolbarsMigrationToSqlWritesAScriptFileAndPostgresqlTablesFromTheEditor() throws Exception {
        final MongoServer server = MongoServerStandIn.start(0);
        // The collection name varies per run, so repeated runs against the same PostgreSQL
        // database get fresh table names.
        final String collection = "editor" + System.nanoTime() % 100000;
        final String url = System.getenv("TEST_POSTGRES_URL");
        final Path script = Files.createTempFile(collection, ".sql");
        AppWindow window = null;
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort())) {
            client.getDatabase("shop").getCollection(collection).insertMany(List.of(
                    new Document("_id", 1).append("name", "Ann").append("items", List.of(new Document("sku", "a"), new Document("sku", "b"))),
                    new Document("_id", 2).append("name", "Bob").append("items", List.of(new Document("sku", "c")))));
            window = openWindow(server);
            // The collection is selected in the tree before the menu item opens, and the editor is
            // then found by a title naming shop and that collection.
            window.getConnectionTree().getViewer().setSelection(new StructuredSelection(node(window, "shop", collection).getData()));
            migrationItem(window, "MongoDB \u2192 SQL Migration...");
            final Shell editor = Arrays.stream(Display.getDefault().getShells()).filter(s -> s.getText().equals("SQL Migration - shop." + collection))
                    .findFirst().orElseThrow();
            // The format combo is found by its POSTGRESQL entry, and Selection is fired by hand
            // because select alone sends no event.
            final Combo format = find(editor, Combo.class, c -> c.indexOf("POSTGRESQL") >= 0);
            format.select(format.indexOf("POSTGRESQL"));
            format.notifyListeners(SWT.Selection, new Event());
            find(editor, Text.class, t -> t.getText().endsWith(".sql")).setText(script.toString());
            // Five rows: two root rows for Ann and Bob plus three item rows (a, b for Ann; c for
            // Bob). The script must create the root table and insert into the _items table.
            assertEquals("2 documents migrated (5 rows); 0 warnings, 0 errors.", runAndWait(editor));
            final String written = Files.readString(script);
            assertTrue(written.contains("CREATE TABLE \"" + collection + "\"") && written.contains("INSERT INTO \"" + collection + "_items\""), written);

            // Without a URL the test stops here as aborted, after the script-file part has passed;
            // finally still runs.
            Assumptions.assumeTrue(url != null, "TEST_POSTGRES_URL is not set");
            final Combo target = find(editor, Combo.class, c -> c.indexOf("SQL server") >= 0);
            target.select(target.indexOf("SQL server"));
            target.notifyListeners(SWT.Selection, new Event());
            find(editor, Text.class, t -> t.getMessage().startsWith("jdbc:postgresql")).setText(url);
            assertEquals("2 documents migrated (5 rows); 0 warnings, 0 errors.", runAndWait(editor));
            try (Connection sql = DriverManager.getConnection(url); Statement st = sql.createStatement();
                    ResultSet rows = st.executeQuery("SELECT (SELECT count(*) FROM \"" + collection + "\"), (SELECT count(*) FROM \"" + collection + "_items\")")) {
                assertTrue(rows.next());
                // The counts 2 and 3 match the root and item rows in the five-row total.
                assertEquals(List.of(2, 3), List.of(rows.getInt(1), rows.getInt(2)));
            }
        } finally {
            if (url != null) {
                try (Connection sql = DriverManager.getConnection(url); Statement st = sql.createStatement()) {
                    // The items table and the root table are dropped together, with CASCADE, so
                    // later runs start clean.
                    st.execute("DROP TABLE IF EXISTS \"" + collection + "_items\", \"" + collection + "\" CASCADE");
                }
            }
            close(window);
            server.shutdownNow();
        }
    }

    /** Answers the dialogs in turn as they open, each known by its title; what fails in an answer is kept. */
    private static List<Throwable> answerInTurn(final List<String> titles, final List<Consumer<Shell>> answers) {
        // Polls on the UI thread with a 50 ms timer, looking for a visible shell whose title is
        // the next expected one. Each answered shell goes into a set so it is never answered
        // twice, and polling stops once every answer has run. The next poll is scheduled before an
        // answer runs, because an answer such as pressing Finish can run inside a modal loop. A
        // timer already queued keeps firing there.
        final List<Throwable> failures = new ArrayList<>();
        final Set<Shell> answered = new HashSet<>();
        // The one-element array lets the lambda schedule itself again.
        final Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            if (answered.size() == answers.size()) {
                return;
            }
            Display.getDefault().timerExec(50, poll[0]);
            for (Shell shell : Display.getDefault().getShells()) {
                // The title is looked up by how many dialogs have been answered. Both dialogs here
                // are titled Import, and add returns false for a shell already answered, so the
                // first dialog isn't matched again.
                if (shell.isVisible() && shell.getText().equals(titles.get(answered.size())) && answered.add(shell)) {
                    try {
                        answers.get(answered.size() - 1).accept(shell);
                    } catch (Throwable e) {
                        // The failure is kept and the dialog closed, so a modal dialog can't leave
                        // the test blocked; the caller checks the list afterwards.
                        failures.add(e);
                        shell.close();
                    }
                    return;
                }
            }
        };
        Display.getDefault().timerExec(50, poll[0]);
        // The list fills later, as the timer fires, so it is read only after the dialogs have run.
        return failures;
    }

    @Test
    void theToolbarsMigrationFromSqlImportsAPostgresqlTableIntoACollectionThatTheTreeShowsAtOnce() throws Exception {
        final String url = System.getenv("TEST_POSTGRES_URL");
        Assumptions.assumeTrue(url != null, "TEST_POSTGRES_URL is not set");
        final String table = "people" + System.nanoTime() % 100000;
        final MongoServer server = MongoServerStandIn.start(0);
        AppWindow window = null;
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort());
                Connection sql = DriverManager.getConnection(url); Statement st = sql.createStatement()) {
            st.execute("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY, name VARCHAR(20))");
            try (PreparedStatement insert = sql.prepareStatement("INSERT INTO " + table + " VALUES (?, ?)")) {
                for (Object[] row : List.of(new Object[] {1, "Ann"}, new Object[] {2, "Bob"})) {
                    insert.setInt(1, (Integer) row[0]);
                    insert.setString(2, (String) row[1]);
                    insert.executeUpdate();
                }
            }
            // MongoDB creates a database only when data is stored in it, so this document makes
            // shop exist and show up in the tree.
            client.getDatabase("shop").getCollection("orders").insertOne(new Document("_id", 1));
            window = openWindow(server);
            window.getConnectionTree().getViewer().setSelection(new StructuredSelection(node(window, "shop").getData()));
            final List<String> told = new ArrayList<>();
            // Both dialogs share the title Import: the wizard first, then the box that reports the
            // result.
            final List<Throwable> failures = answerInTurn(List.of("Import", "Import"), List.of(wizard -> {
                final SqlImportPage page = (SqlImportPage) ((WizardDialog) wizard.getData()).getCurrentPage();
                page.setSource(url, "", "", table);
                page.setTarget("shop", table, InsertionMode.INSERT);
                press(wizard, "Finish");
            }, info -> {
                told.add(find(info, Label.class, l -> l.getText().contains("imported")).getText());
                info.close();
            }));
            migrationItem(window, "SQL \u2192 MongoDB Migration...");
            // These assertions run right after the menu item fires, so they rely on both dialogs
            // having been answered while its handler ran.
            assertEquals(List.of(), failures);
            assertEquals(List.of("2 documents imported into shop." + table + "."), told);
            assertEquals(List.of("Ann", "Bob"), client.getDatabase("shop").getCollection(table).find().sort(new Document("id", 1))
                    .map(d -> d.getString("name")).into(new ArrayList<>()));
            final AppWindow shown = window;
            // The new collection has to appear in the tree with no manual refresh, so the test
            // polls the tree until it does.
            waitFor(() -> node(shown, "shop", table) != null);
        } finally {
            try (Connection sql = DriverManager.getConnection(url); Statement st = sql.createStatement()) {
                // The SQL table is dropped even when the test failed after creating it.
                st.execute("DROP TABLE IF EXISTS " + table);
            }
            close(window);
            server.shutdownNow();
        }
    }
}
