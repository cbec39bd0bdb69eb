/*
 * Drives the export wizard through the real AppWindow. Each test starts MongoServerStandIn with
 * three collections in "shop", connects the window to it, selects nodes in the connection tree and
 * fires the menu, button and table events a user would. waitFor pumps the SWT event loop on the
 * test thread. Message boxes are answered by timers that answer() arms before the event that opens
 * them, so a modal box cannot stall the test. MongodumpRunner.PATH_SETTING points exports at a
 * child JVM running MongodumpStandIn, whose output readBson parses back.
 */
package t3.utils.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.ConnectionTreeNode;
import app.utils.LicenseState;
import app.utils.export.formatoptions.NamespacePair;
import de.bwaldvogel.mongo.MongoServer;
import standin.MongoServerStandIn;
import standin.MongodumpStandIn;
import t3.utils.connman.ConnectionInfo;
import t3.utils.export.dialog.CollectionExportNode;
import t3.utils.export.options.ExportOptionsFactory;
import t3.utils.export.query.ui.DocumentsExportPane;
import t3.utils.export.source.DocumentsSource;
import t3.utils.export.writer.MongodumpRunner;
import t3.utils.settings.AiSettingsAccess;

/** Export as the main window opens it: Database > Export Collections, the source panel, selected documents. */
class ExportFromTheWindowTest {

    /**
     * Created fresh for each test in start and released in stop.
     */
    private MongoServer server;
    private MongoClient client;
    private AppWindow window;

    @BeforeEach
    void start() throws Exception {
        server = MongoServerStandIn.start(0);
        // The port is read from the server's bound address and reused for both the client URL and
        // the window's connection.
        final int port = server.getLocalAddress().getPort();
        client = MongoClients.create("mongodb://127.0.0.1:" + port);
        // orders holds two documents, and items and notes one each. notes is never selected, so it
        // shows which collections the wizard leaves unticked.
        client.getDatabase("shop").getCollection("orders").insertMany(List.of(new Document("_id", 1).append("n", "a"), new Document("_id", 2)));
        client.getDatabase("shop").getCollection("items").insertOne(new Document("_id", 3).append("tags", List.of("x")));
        client.getDatabase("shop").getCollection("notes").insertOne(new Document("_id", 4));
        // The command is this JVM's java binary with the test class path and MongodumpStandIn as
        // main class. The property is global, so it stays set for later tests in the same JVM.
        System.setProperty(MongodumpRunner.PATH_SETTING, Path.of(System.getProperty("java.home"), "bin", "java")
                + " -cp " + System.getProperty("java.class.path") + " standin.MongodumpStandIn");
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        LicenseState.refresh();
        window = AppWindow.create(Display.getDefault());
        // Closes every connection the window already holds, so that the first tree root, which
        // node() starts from, is this test's server.
        window.getConnectionManager().getOpenConnections().forEach(open -> window.getConnectionManager().closeConnection(open.getId()));
        final ConnectionInfo info = new ConnectionInfo();
        info.setName("stand-in " + port);
        info.setHostAndPort("127.0.0.1", String.valueOf(port));
        window.connect(info);
        // Pumps events until the new connection shows up as a tree root.
        waitFor(() -> !window.getConnectionTree().getRoots().isEmpty());
    }

    @AfterEach
    void stop() {
        // Disposes leftover dialogs, such as a wizard still open after a failed assertion, so the
        // next test's wizardShell lookup finds only its own wizard.
        for (Shell shell : Display.getDefault().getShells()) {
            if (shell != window.getShell()) {
                shell.dispose();
            }
        }
        window.getConnectionManager().getOpenConnections().forEach(open -> window.getConnectionManager().closeConnection(open.getId()));
        // Checked first, because calling close on a disposed SWT shell throws SWTException.
        if (!window.getShell().isDisposed()) {
            window.getShell().close();
        }
        client.close();
        server.shutdownNow();
    }

    /**
     * Runs the SWT loop on this thread until the condition holds or 15 seconds pass, sleeping 20
     * ms only when no event was waiting. The final assert turns a timeout into a test failure. It
     * must be called on the display thread.
     */
    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!Display.getDefault().readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        assertTrue(condition.getAsBoolean(), "condition not met in time");
    }

    /**
     * Collects every descendant control of the given type depth first, each parent before its
     * children; root itself is not included.
     */
    private static <T> List<T> all(final Composite root, final Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (Control child : root.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite composite) {
                found.addAll(all(composite, type));
            }
        }
        return found;
    }

    /**
     * Walks down from the first tree root by child name. For example, node("shop", "orders",
     * "_id_") reaches the index under orders, and node() with no names returns the root. An
     * unknown name fails with an AssertionError naming it.
     */
    private ConnectionTreeNode node(final String... path) {
        ConnectionTreeNode node = window.getConnectionTree().getRoots().get(0);
        for (String name : path) {
            node = node.getChildNodes().stream().filter(n -> n.getName().equals(name)).findFirst().orElseThrow(() -> new AssertionError("no node " + name));
        }
        return node;
    }

    /**
     * The viewer's selection holds each node's data object, not the node itself, so the nodes are
     * mapped through getData first.
     */
    private void select(final ConnectionTreeNode... nodes) {
        window.getConnectionTree().getViewer().setSelection(new StructuredSelection(Arrays.stream(nodes).map(ConnectionTreeNode::getData).toArray()));
    }

    /** Database > Export Collections, as the user clicks it; returns the wizard's shell. */
    private Shell exportCollections() {
        // SWT.Show goes to the Database menu before its items are searched, so items added by a
        // show listener are present. Ampersand mnemonics are stripped from both the menu and the
        // item texts before matching.
        for (MenuItem top : window.getShell().getMenuBar().getItems()) {
            if (top.getText().replace("&", "").equals("Database")) {
                top.getMenu().notifyListeners(SWT.Show, new Event());
                Arrays.stream(top.getMenu().getItems()).filter(i -> i.getText().replace("&", "").startsWith("Export Collections"))
                        .findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event());
            }
        }
        return wizardShell();
    }

    /**
     * Takes the first visible shell whose title starts with "Export - ". The rest of the title
     * names the source; the index test expects it to end in shop.orders.
     */
    private static Shell wizardShell() {
        return Arrays.stream(Display.getDefault().getShells()).filter(s -> s.isVisible() && s.getText().startsWith("Export - "))
                .findFirst().orElseThrow(() -> new AssertionError("no export wizard open"));
    }

    /**
     * Matches the label exactly, so the text must include any punctuation the button shows.
     */
    private static Button button(final Shell shell, final String label) {
        return all(shell, Button.class).stream().filter(b -> b.getText().equals(label)).findFirst().orElseThrow();
    }

    /**
     * The collections list is the first table with SWT.CHECK style, the one with a tick box per
     * row.
     */
    private static Table unitsTable(final Shell wizard) {
        return all(wizard, Table.class).stream().filter(t -> (t.getStyle() & SWT.CHECK) != 0).findFirst().orElseThrow();
    }

    /** Closes the next visible message box of that title and keeps its text. */
    private static List<String> answer(final String title) {
        final List<String> texts = new ArrayList<>();
        // A one-element array lets the lambda reschedule itself, since a lambda cannot refer to
        // the variable it initializes. Each poll runs on the UI thread every 50 ms, including
        // inside a modal box's own event loop. The poll stops once it has closed one matching box.
        // The list fills only then, so callers arm answer before firing the event and read the
        // list afterwards.
        final Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            for (Shell shell : Display.getDefault().getShells()) {
                // A shell with the right title but no Label yet is skipped until a later poll.
                if (shell.isVisible() && shell.getText().equals(title) && !all(shell, Label.class).isEmpty()) {
                    all(shell, Label.class).forEach(label -> texts.add(label.getText()));
                    shell.close();
                    return;
                }
            }
            Display.getDefault().timerExec(50, poll[0]);
        };
        Display.getDefault().timerExec(50, poll[0]);
        return texts;
    }

    /**
     * Reads the collection through the test's own client; this is the expected side of the dump
     * comparisons.
     */
    private List<Document> stored(final String collection) {
        return client.getDatabase("shop").getCollection(collection).find().into(new ArrayList<>());
    }

    @Test
    void exportCollectionsDumpsEachCollectionTickedInTheTreeWithMongodump() throws Exception {
        // Selects orders and items but not notes.
        select(node("shop", "orders"), node("shop", "items"));
        final Shell wizard = exportCollections();
        final Table units = unitsTable(wizard);
        // The table lists all three collections sorted by name, yet ticks only the two selected in
        // the tree.
        assertEquals(List.of("items", "notes", "orders"), Arrays.stream(units.getItems()).map(TableItem::getText).toList());
        assertEquals(List.of("items", "orders"), Arrays.stream(units.getItems()).filter(TableItem::getChecked).map(TableItem::getText).toList());

        final Path out = Files.createTempDirectory("dump");
        // Finds the output field by its default value, a dump folder in the user's home, and
        // points it at a temp directory instead.
        all(wizard, Text.class).stream().filter(t -> t.getText().equals(Path.of(System.getProperty("user.home"), "dump").toString()))
                .findFirst().orElseThrow().setText(out.toString());
        // Armed before the click, because Export may show a modal result box that would block the
        // event call below.
        final List<String> told = answer("Export");
        button(wizard, "Export").notifyListeners(SWT.Selection, new Event());

        // Any box text containing "failed" fails the test, and the texts are shown in the failure
        // message.
        assertFalse(String.join(" ", told).contains("failed"), told.toString());
        assertEquals(stored("orders"), MongodumpStandIn.readBson(out.resolve("shop").resolve("orders.bson")));
        assertEquals(stored("items"), MongodumpStandIn.readBson(out.resolve("shop").resolve("items.bson")));
        // notes was unticked, so no dump file may exist for it.
        assertFalse(Files.exists(out.resolve("shop").resolve("notes.bson")));
    }

    @Test
    void aDatabaseTicksAllItsCollectionsRefusesNoneTickedAndPairsEachWithItsOwnNames() {
        // Selecting the database node itself ticks every collection under it.
        select(node("shop"));
        final Shell wizard = exportCollections();
        final Table units = unitsTable(wizard);
        assertTrue(Arrays.stream(units.getItems()).allMatch(TableItem::getChecked));

        // Row 2 of the name-sorted list (items, notes, orders) is orders. Its pair names
        // shop.orders as both source and target.
        final NamespacePair pair = ((CollectionExportNode) units.getItem(2).getData()).toFormatOptions();
        assertEquals(List.of("shop", "orders", "shop", "orders"),
                List.of(pair.getSourceDatabase(), pair.getSourceCollection(), pair.getTargetDatabase(), pair.getTargetCollection()));

        // With every row unticked, Export must show the refusal instead of running.
        Arrays.stream(units.getItems()).forEach(i -> i.setChecked(false));
        final List<String> told = answer("Export");
        button(wizard, "Export").notifyListeners(SWT.Selection, new Event());
        assertTrue(told.contains("Tick at least one collection to export."), told.toString());
    }

    @Test
    void theSourcePanelRefusesAnIndexTakenFromTheTree() {
        select(node("shop", "orders"));
        final Shell wizard = exportCollections();
        // The selection moves to the _id_ index of orders after the wizard has opened. "Use tree
        // selection" must then refuse it and leave the wizard open on its original orders source.
        select(node("shop", "orders", "_id_"));
        final List<String> told = answer("Invalid export source");
        button(wizard, "Use tree selection").notifyListeners(SWT.Selection, new Event());
        assertTrue(told.contains("Indexes can not be selected as an export source."), told.toString());
        assertTrue(wizard.getText().endsWith("shop.orders") && !wizard.isDisposed());
    }

    @Test
    void selectedDocumentsAreShownInTheWizardAsTheyAreExported() {
        // openExport is given the two stored documents directly, without the tree. The pane must
        // count them and show them as JSON text.
        window.openExport(new DocumentsSource("shop", "orders", stored("orders")), ExportOptionsFactory.createSelectionOptions());
        final DocumentsExportPane pane = all(wizardShell(), DocumentsExportPane.class).get(0);
        assertTrue(all(pane, Label.class).stream().anyMatch(l -> l.getText().equals("2 documents")));
        final String shown = all(pane, Text.class).get(0).getText();
        assertTrue(shown.contains("\"n\": \"a\"") && shown.contains("\"_id\": 2"), shown);
    }
}
