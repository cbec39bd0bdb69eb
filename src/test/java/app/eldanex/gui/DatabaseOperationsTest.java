/*
 * Checks database and collection operations reached through AppWindow's menus against a
 * MongoServer seeded with shop.items, shop.orders and library.books, one document each. Setup
 * connects a new window and waits for its tree. Tests select tree nodes by name path, fire menu
 * items through their listeners, and answer the dialogs that follow with a timer-driven list of
 * title and action pairs. waitFor also closes any visible shell titled Connection Tree and fails
 * with its labels, so an error popup from the tree shows up as a failure. Some tests call
 * NameValidator directly for database, collection, field and namespace names.
 */
package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.utils.NameValidator;
import de.bwaldvogel.mongo.MongoServer;
import standin.MongoServerStandIn;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.version.NamespaceLimitKey;
import t3.utils.settings.AiSettingsAccess;

class DatabaseOperationsTest {

    private MongoServer server;
    private MongoClient client;
    /**
     * Created fresh in each setup and connected to this test's server.
     */
    private AppWindow window;

    @BeforeEach
    void start() throws Exception {
        server = MongoServerStandIn.start(0);
        final int port = server.getLocalAddress().getPort();
        client = MongoClients.create("mongodb://127.0.0.1:" + port);
        client.getDatabase("shop").getCollection("items").insertOne(new Document("n", 1));
        client.getDatabase("shop").getCollection("orders").insertOne(new Document("n", 2));
        client.getDatabase("library").getCollection("books").insertOne(new Document("n", 3));
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        window = AppWindow.create(Display.getDefault());
        // Closes any connections already open right after the window is made, so root 0 of the
        // tree is this test's server.
        closeConnections();
        final ConnectionInfo info = new ConnectionInfo();
        info.setName("stand-in " + port);
        info.setHostAndPort("127.0.0.1", String.valueOf(port));
        window.connect(info);
        waitFor(() -> !window.getConnectionTree().getRoots().isEmpty());
    }

    private void closeConnections() {
        window.getConnectionManager().getOpenConnections().forEach(open -> window.getConnectionManager().closeConnection(open.getId()));
    }

    @AfterEach
    void stop() {
        closeConnections();
        // close is called only on a shell that is still alive.
        if (!window.getShell().isDisposed()) {
            window.getShell().close();
        }
        client.close();
        server.shutdownNow();
    }

    // ---- helpers

    private static void waitFor(final java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Pumps events for up to 15 seconds, like the other waits, while a 100 ms timer closes any
        // Connection Tree popup and records its labels.
        final long end = System.currentTimeMillis() + 15000;
        final List<String> unexpected = new ArrayList<>();
        final Runnable[] closer = new Runnable[1];
        closer[0] = () -> {
            for (Shell shell : Display.getDefault().getShells()) {
                if (shell.isVisible() && shell.getText().equals("Connection Tree")) {
                    all(shell, org.eclipse.swt.widgets.Label.class).forEach(label -> unexpected.add(label.getText()));
                    shell.close();
                }
            }
            Display.getDefault().timerExec(100, closer[0]);
        };
        Display.getDefault().timerExec(100, closer[0]);
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!Display.getDefault().readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        // A delay of -1 cancels the pending closer, so it stops firing once the wait is over.
        Display.getDefault().timerExec(-1, closer[0]);
        // Unexpected popups are reported before the condition, so their text explains a timeout.
        assertEquals(List.of(), unexpected);
        assertTrue(condition.getAsBoolean(), "condition not met in time");
    }

    private ConnectionTreeNode node(final String... path) {
        // With no names the result is the root, the connection itself; each name steps down one
        // level.
        ConnectionTreeNode node = window.getConnectionTree().getRoots().get(0);
        for (String name : path) {
            node = node.getChildNodes().stream().filter(n -> n.getName().equals(name)).findFirst().orElseThrow(() -> new AssertionError("no node " + name));
        }
        return node;
    }

    private void select(final ConnectionTreeNode... nodes) {
        // Selects the nodes' data objects, since the viewer holds data rather than nodes.
        window.getConnectionTree().getViewer().setSelection(new StructuredSelection(Arrays.stream(nodes).map(ConnectionTreeNode::getData).toArray()));
    }

    private MenuItem menuItem(final String menuLabel, final String label) {
        for (MenuItem top : window.getShell().getMenuBar().getItems()) {
            if (top.getText().replace("&", "").equals(menuLabel)) {
                // Only top-level items are searched, after a Show event lets the menu prepare its
                // items.
                top.getMenu().notifyListeners(SWT.Show, new Event());
                for (MenuItem item : top.getMenu().getItems()) {
                    if (item.getText().replace("&", "").startsWith(label)) {
                        return item;
                    }
                }
            }
        }
        throw new AssertionError("no item " + menuLabel + " > " + label);
    }

    /** Answers each dialog, in turn, when it opens: the shell is found by its title. */
    private static List<String> answer(final Object... titlesAndAnswers) {
        // Arguments alternate a title and a Consumer<Shell>, and step counts the pairs already
        // handled. Each poll looks only for the next pair's title, so two dialogs with the same
        // title get successive actions. The next poll is scheduled only after the action returns,
        // so an action that opens another dialog and waits on it would stop the list; the
        // stored-functions test defers its press with asyncExec for this reason.
        final List<String> seen = new ArrayList<>();
        final Display display = Display.getDefault();
        final int[] step = {0};
        final Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            // Once every pair is used, the poll returns without scheduling itself again.
            if (step[0] * 2 >= titlesAndAnswers.length) {
                return;
            }
            for (Shell shell : display.getShells()) {
                if (shell.isVisible() && shell.getText().equals(titlesAndAnswers[step[0] * 2])) {
                    @SuppressWarnings("unchecked")
                    final Consumer<Shell> action = (Consumer<Shell>) titlesAndAnswers[step[0] * 2 + 1];
                    seen.add(shell.getText());
                    step[0]++;
                    action.accept(shell);
                    break;
                }
            }
            display.timerExec(50, poll[0]);
        };
        display.timerExec(50, poll[0]);
        return seen;
    }

    private static <T extends Control> List<T> all(final Composite parent, final Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite composite) {
                found.addAll(all(composite, type));
            }
        }
        return found;
    }

    private static Button button(final Shell shell, final String label) {
        return all(shell, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(label)).findFirst().orElseThrow();
    }

    private static void press(final Button button) {
        button.notifyListeners(SWT.Selection, new Event());
    }

    private List<String> collections(final String database) {
        // Reads names straight from the server through the test's own client, independent of the
        // application.
        return client.getDatabase(database).listCollectionNames().into(new ArrayList<>());
    }

    // ---- jobs through the menus

    @Test
    void addCollectionFromTheDatabaseMenuRefusesBadAndTakenNamesAndCreatesIt() throws Exception {
        select(node("shop"));
        final List<String> problems = new ArrayList<>();
        // Each bad name (empty, containing $, starting with system., and the existing orders) must
        // leave OK disabled. Any that enables it is recorded and checked after the dialog has
        // finished.
        final List<String> seen = answer("Add Collection", (Consumer<Shell>) shell -> {
            final Text name = all(shell, Text.class).get(0);
            final Button ok = button(shell, "OK");
            for (String bad : List.of("", "a$b", "system.x", "orders")) {
                name.setText(bad);
                if (ok.isEnabled()) {
                    problems.add("OK enabled for '" + bad + "'");
                }
            }
            name.setText("invoices");
            press(ok);
        });
        menuItem("Database", "Add Collection").notifyListeners(SWT.Selection, new Event());
        waitFor(() -> collections("shop").contains("invoices"));
        // The name is created only after OK, and the dialog was seen exactly once.
        assertEquals(List.of("Add Collection"), seen);
        assertEquals(List.of(), problems);
    }

    @Test
    void addDatabaseAsksForTheDatabaseAndItsFirstCollection() throws Exception {
        // With no path, the connection root is selected.
        select(node());
        final List<String> problems = new ArrayList<>();
        final List<String> seen = answer("Add Database", (Consumer<Shell>) shell -> {
            final Text name = all(shell, Text.class).get(0);
            // A name with a dot, the taken name shop and an empty name must each disable OK.
            for (String bad : List.of("my.db", "shop", "")) {
                name.setText(bad);
                if (button(shell, "OK").isEnabled()) {
                    problems.add("OK enabled for '" + bad + "'");
                }
            }
            name.setText("archive");
            press(button(shell, "OK"));
        }, "Add Database", (Consumer<Shell>) shell -> {
            all(shell, Text.class).get(0).setText("first");
            press(button(shell, "OK"));
        });
        menuItem("Database", "Add Database").notifyListeners(SWT.Selection, new Event());
        // Checked right after the menu call without waiting, so both dialogs were answered before
        // the Selection listener returned.
        assertEquals(2, seen.size());
        assertEquals(List.of(), problems);
        assertEquals(List.of("first"), collections("archive"));
        waitFor(() -> window.getConnectionTree().getRoots().get(0).getChildNodes().stream().anyMatch(n -> n.getName().equals("archive")));
    }

    @Test
    void droppingTwoCollectionsAsksOnceInThePluralAndDropsBoth() throws Exception {
        // Two collections selected: one confirmation, titled in the plural, drops both, and
        // library.books is untouched.
        select(node("shop", "items"), node("shop", "orders"));
        final List<String> seen = answer("Drop Collections", (Consumer<Shell>) shell -> press(button(shell, "OK")));
        menuItem("Collection", "Drop Collection").notifyListeners(SWT.Selection, new Event());
        assertEquals(List.of("Drop Collections"), seen);
        assertFalse(collections("shop").contains("items"));
        assertFalse(collections("shop").contains("orders"));
        assertEquals(List.of("books"), collections("library"));
    }

    @Test
    void collectionStatisticsShowsTheServersCollStats() throws Exception {
        select(node("shop", "orders"));
        final List<String> shown = new ArrayList<>();
        // Both Text and StyledText contents are collected; the JSON must contain a count key and
        // the namespace.
        answer("Collection Statistics - shop.orders", (Consumer<Shell>) shell -> {
            all(shell, Text.class).forEach(text -> shown.add(text.getText()));
            all(shell, org.eclipse.swt.custom.StyledText.class).forEach(text -> shown.add(text.getText()));
            shell.close();
        });
        menuItem("Database", "Collection Statistics").notifyListeners(SWT.Selection, new Event());
        final String text = String.join("\n", shown);
        assertTrue(text.contains("\"count\"") && text.contains("shop.orders"), text);
    }

    @Test
    void closingTheComparisonAsksNothingAndSyncsNothing() throws Exception {
        // A second document in items makes the two collections differ; after the comparison
        // closes, orders still has its one document.
        client.getDatabase("shop").getCollection("items").insertOne(new Document("n", 3));
        select(node("shop", "items"), node("shop", "orders"));
        // The first Compare and Sync shell is closed; a second one with the same title would get
        // Cancel, but seen shows that only one appeared.
        final List<String> seen = answer("Compare and Sync", (Consumer<Shell>) Shell::close,
                "Compare and Sync", (Consumer<Shell>) shell -> press(button(shell, "Cancel")));
        // Compare and Sync's action past its licence gate
        window.openCompareAndSync();
        assertEquals(List.of("Compare and Sync"), seen);
        assertEquals(1, client.getDatabase("shop").getCollection("orders").countDocuments());
    }

    @Test
    void serverStatusChartsPollTheServersStatusEveryTwoSecondsUntilClosed() throws Exception {
        // the Free edition's File menu has no charts item; the charts open as that item's listener opens them
        menuItem("File", "Connect");
        // Item 0 of the menu bar is taken as the File menu.
        final MenuItem file = window.getShell().getMenuBar().getItem(0);
        assertFalse(Arrays.stream(file.getMenu().getItems()).anyMatch(i -> i.getText().replace("&", "").startsWith("Server Status Charts")));
        select(node("shop"));
        // The listener is called directly with a null event.
        new ServerStatusChartsListener(window.getMainMenu()).widgetSelected(null);
        final Shell charts = Arrays.stream(Display.getDefault().getShells())
                .filter(s -> s.getText().startsWith("Server Status Charts - stand-in")).findFirst().orElseThrow();
        final java.util.function.Supplier<List<String>> labels = () -> all(charts, org.eclipse.swt.widgets.Label.class).stream()
                .map(org.eclipse.swt.widgets.Label::getText).collect(Collectors.toList());
        // The first label names serverStatus, the second shows the current connections, and index
        // 3 states that the network figures are missing from the answer.
        waitFor(() -> labels.get().get(0).startsWith("serverStatus of "));
        final String first = labels.get().get(0);
        assertTrue(labels.get().get(1).matches("Connections:  current \\d+"), labels.get().toString());
        // the stand-in's answer has no opcounters or network section: the charts say so
        assertEquals("Network bytes per second:  (network in, out: not in the server's answer)", labels.get().get(3));

        // the next poll brings the server's new local time; closing the window stops the polling
        waitFor(() -> !labels.get().get(0).equals(first));
        charts.close();
        // Closing the shell must end the thread named server status charts; the wait checks every
        // live thread by name.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("server status charts")));
    }

    // ---- rules

    @Test
    void storedFunctionsFromTheDatabaseMenuAddAFunctionToSystemJs() throws Exception {
        select(node("shop"));
        final List<String> problems = new ArrayList<>();
        final String body = "function (x) { return 2 * x; }";
        // Add... opens a dialog over the list: pressed later, so that the answers go on
        final List<String> seen = answer("Stored Functions - shop", (Consumer<Shell>) shell -> Display.getDefault().asyncExec(() -> press(button(shell, "Add..."))),
                "Add Stored Function", (Consumer<Shell>) shell -> {
                    if (button(shell, "OK").isEnabled()) {
                        problems.add("OK enabled for an empty name");
                    }
                    all(shell, Text.class).get(0).setText("twice");
                    all(shell, Text.class).get(1).setText(body);
                    press(button(shell, "OK"));
                }, "Stored Functions - shop", (Consumer<Shell>) shell -> {
                    // The list items are added to problems, so the final check expects exactly the
                    // new function name and nothing else.
                    problems.addAll(List.of(all(shell, org.eclipse.swt.widgets.List.class).get(0).getItems()));
                    press(button(shell, "Close"));
                });
        menuItem("Database", "Add / Edit Stored Functions").notifyListeners(SWT.Selection, new Event());
        assertEquals(3, seen.size());
        assertEquals(List.of("twice"), problems);
        // The function is stored in system.js with its name as _id and its body as BSON Code.
        final Document function = client.getDatabase("shop").getCollection("system.js").find().first();
        assertEquals("twice", function.get("_id"));
        assertEquals(new org.bson.types.Code(body), function.get("value"));
    }

    @Test
    void namesAreCheckedByMongoDbsRules() {
        assertEquals(List.of(), NameValidator.validateDatabaseName("shop_2024"));
        // 63 characters pass, and 64 fail with one message.
        assertEquals(List.of(), NameValidator.validateDatabaseName("d".repeat(63)));
        assertEquals(1, NameValidator.validateDatabaseName("d".repeat(64)).size());
        assertEquals(List.of("The database name cannot be empty"), NameValidator.validateDatabaseName(null));
        assertEquals(List.of("The database name cannot be empty"), NameValidator.validateDatabaseName(""));
        for (String bad : List.of("a.b", "a b", "a$b", "a/b", "a\\b", "a\"b")) {
            assertEquals(1, NameValidator.validateDatabaseName(bad).size(), bad);
        }
        // A dot and a space give two messages, one for each bad character.
        assertEquals(2, NameValidator.validateDatabaseName("a.b c").size());
        // The label is put into the message, as in 'The source database name'.
        assertTrue(NameValidator.validateDatabaseNameWithLabel("", "source").get(0).startsWith("The source database name"));

        assertEquals(List.of(), NameValidator.validateCollectionName("orders.archive"));
        assertEquals(List.of("The collection name cannot be empty."), NameValidator.validateCollectionName(null));
        assertEquals(List.of("The collection name cannot be empty."), NameValidator.validateCollectionName(""));
        assertEquals(1, NameValidator.validateCollectionName("a$b").size());
        // The NUL character is written as <null> in the message.
        assertEquals(List.of("The collection name (a<null>b) contains an invalid 'null' character."), NameValidator.validateCollectionName("a\0b"));
        assertEquals(1, NameValidator.validateCollectionName("system.users").size());
        // system. is refused only at the start of the name; my.system.x passes.
        assertEquals(List.of(), NameValidator.validateCollectionName("my.system.x"));

        // A $ at the end of a field name passes; at the start it fails.
        assertEquals(List.of(), NameValidator.validateFieldName("price$", ""));
        assertEquals(List.of("The field name cannot be empty."), NameValidator.validateFieldName("", ""));
        assertEquals(1, NameValidator.validateFieldName("$price", "").size());
        assertEquals(1, NameValidator.validateFieldName("a.b", "").size());
        assertEquals(1, NameValidator.validateFieldName("a\0b", "").size());
        // $a.b breaks two rules and gives two messages; the second argument goes into the message,
        // as in 'The new field name'.
        assertEquals(2, NameValidator.validateFieldName("$a.b", "new").size());
        assertTrue(NameValidator.validateFieldName("a.b", "new").get(0).startsWith("The new field name"));
    }

    @Test
    void theNamespaceLimitFollowsTheServerVersion() throws Exception {
        final ConnectionConfig connection = node().getConnection();
        // With a null connection the check gives no message, even for 1000 characters.
        assertEquals(java.util.Optional.empty(), NameValidator.validateNamespace(null, "d", "c".repeat(1000)));

        // the stand-in says it is older than 4.4: 120 characters with the dot
        assertFalse(connection.isAtLeast(NamespaceLimitKey.of(4, 4)));
        // Below 4.4 the limit is 120 bytes: db, the dot and 117 c's make 120 and pass, while 118
        // c's make 121 and fail.
        assertEquals(java.util.Optional.empty(), NameValidator.validateNamespace(connection, "db", "c".repeat(117)));
        assertEquals(java.util.Optional.of("The namespace (db." + "c".repeat(118) + ") is too long (max. is 120 bytes)."),
                NameValidator.validateNamespace(connection, "db", "c".repeat(118)));

        // a server from 4.4 on allows 255
        final Field version = ConnectionConfig.class.getDeclaredField("serverVersion");
        version.setAccessible(true);
        version.set(connection, NamespaceLimitKey.parse("4.4.0-rc1"));
        assertEquals(java.util.Optional.empty(), NameValidator.validateNamespace(connection, "db", "c".repeat(252)));
        assertTrue(NameValidator.validateNamespace(connection, "db", "c".repeat(253)).orElseThrow().endsWith("(max. is 255 bytes)."));

        // the Add Collection check refuses such a name before the server is asked
        final String problem = window.operations().collectionNameCheck(connection, "db", List.of()).apply("c".repeat(253));
        assertTrue(problem.contains("too long"), problem);
    }

    @Test
    void theDropAndCopyLabelsFollowTheNumberSelected() throws Exception {
        select(node("shop"));
        // The prefix Drop Data matches both the singular and the plural label.
        assertEquals("Drop Database", menuItem("Database", "Drop Data").getText().replace("&", ""));
        select(node("shop"), node("library"));
        assertEquals("Drop Databases", menuItem("Database", "Drop Data").getText().replace("&", ""));
        assertTrue(menuItem("Database", "Drop Data").isEnabled());

        // Two pairs of .files and .chunks collections; after the tree reloads, shop holds two
        // BUCKET nodes.
        client.getDatabase("shop").getCollection("fs.files").insertOne(new Document("n", 1));
        client.getDatabase("shop").getCollection("fs.chunks").insertOne(new Document("n", 1));
        client.getDatabase("shop").getCollection("img.files").insertOne(new Document("n", 1));
        client.getDatabase("shop").getCollection("img.chunks").insertOne(new Document("n", 1));
        window.getConnectionTree().loadConnection(node().getConnection());
        waitFor(() -> node("shop").getChildNodes().stream().filter(n -> n.getKind() == ConnectionTreeNode.Kind.BUCKET).count() == 2);
        final List<ConnectionTreeNode> buckets = node("shop").getChildNodes().stream()
                .filter(n -> n.getKind() == ConnectionTreeNode.Kind.BUCKET).collect(Collectors.toList());
        select(buckets.get(0));
        assertEquals("Drop Bucket", menuItem("GridFS", "Drop Bucket").getText().replace("&", ""));
        select(buckets.toArray(new ConnectionTreeNode[0]));
        assertEquals("Drop Buckets", menuItem("GridFS", "Drop Bucket").getText().replace("&", ""));
    }

    @Test
    void theGridFsViewBehindTheGateShowsTheFilesPlainIds() throws Exception {
        // Uploads through the driver's GridFS API and keeps the returned ObjectId.
        final org.bson.types.ObjectId id = com.mongodb.client.gridfs.GridFSBuckets.create(client.getDatabase("shop"))
                .uploadFromStream("notes.txt", new java.io.ByteArrayInputStream("hello".getBytes()));
        window.getConnectionTree().loadConnection(node().getConnection());
        waitFor(() -> node("shop").getChildNodes().stream().anyMatch(n -> n.getKind() == ConnectionTreeNode.Kind.BUCKET));
        select(node("shop").getChildNodes().stream().filter(n -> n.getKind() == ConnectionTreeNode.Kind.BUCKET).findFirst().orElseThrow());

        // Open GridFS View's action past its licence gate
        window.openGridFsBucket();
        final org.eclipse.swt.widgets.Table files = all(all(window.getShell(), t3.eldanex.gui.gridfs.GridFsBucketView.class).get(0),
                org.eclipse.swt.widgets.Table.class).get(0);
        // Column 0 shows the file name and column 3 shows the id as plain hex.
        assertEquals("notes.txt", files.getItem(0).getText(0));
        assertEquals(id.toHexString(), files.getItem(0).getText(3));
    }
}
