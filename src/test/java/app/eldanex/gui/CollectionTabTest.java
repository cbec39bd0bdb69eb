/*
 * Exercises the collection tab against a MongoServer seeded with 60 documents whose _id and n both
 * run from 1 to 60, each with a tags array and a detail subdocument flagging even n. The tests
 * drive SWT on the default Display by sending events straight to listeners, and they pump the
 * event queue through waitFor until a condition holds. answer sets a timer, before the call that
 * opens a dialog, that polls for a shell by title and acts on it. Some tests build a CollectionTab
 * in a bare Shell, while others open the whole AppWindow after BehindTheGate.enter and reach
 * actions through the menu bar.
 */
package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.utils.BehindTheGate;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.utils.Feature;
import app.utils.LicenseState;
import app.utils.document.Document2;
import app.utils.document.DocumentField;
import app.utils.document.FieldType;
import de.bwaldvogel.mongo.MongoServer;
import standin.MongoServerStandIn;
import t3.eldanex.gui.query.QueryRegistry;
import t3.eldanex.gui.query.SavedQuery;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.eldanex.mongodb.editor.FieldRuleNode;
import t3.eldanex.mongodb.editor.QueryEditor;
import t3.eldanex.mongodb.editor.RuleContainer;
import t3.eldanex.mongodb.editor.ShellQuery;
import t3.utils.conversion.DocumentConverter;
import t3.utils.docsview.ChildPageState;
import t3.utils.docsview.DocumentViewer;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.tabs.NamedArguments;
import t3.utils.widgets.tabs.TabContext;

class CollectionTabTest {

    /**
     * Rebuilt for every test by start and released by stop; info points at the same port the
     * client uses, so the application sees the data inserted here.
     */
    private MongoServer server;
    private MongoClient client;
    private ConnectionInfo info;

    @BeforeEach
    void start() {
        // Port 0 lets the server take a free port, and the bound port is read back for both the
        // client URI and info.
        server = MongoServerStandIn.start(0);
        final int port = server.getLocalAddress().getPort();
        client = MongoClients.create("mongodb://127.0.0.1:" + port);
        final List<Document> items = new ArrayList<>();
        // Because _id equals n, ordering by n and ordering by _id agree. Later checks rely on
        // this: with n descending the order is 60, 59, 58 and so on, so skip 2 and limit 5 give 58
        // down to 54.
        for (int n = 1; n <= 60; n++) {
            items.add(new Document("_id", n).append("n", n).append("tags", List.of("a", "b")).append("detail", new Document("even", n % 2 == 0)));
        }
        client.getDatabase("shop").getCollection("items").insertMany(items);
        info = new ConnectionInfo();
        info.setName("stand-in " + port);
        info.setHostAndPort("127.0.0.1", String.valueOf(port));
        // Written to the shared preferences before any window is made in this test.
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        // Runs before each test; close runs it again after a window was opened through
        // BehindTheGate.
        LicenseState.refresh();
    }

    @AfterEach
    void stop() {
        // The client is closed first, then the server.
        client.close();
        server.shutdownNow();
    }

    /**
     * Pumps the event queue for up to 15 seconds, sleeping 20 ms only when no event was waiting.
     * It must run on the Display thread, because readAndDispatch does. The final assertTrue checks
     * the condition again, so a timeout fails the test instead of returning quietly.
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

    /** Answers the next dialog with the title: the answer gets its shell (and closes or presses a button). */
    private static List<String> answer(final String title, final Consumer<Shell> answer) {
        // Label texts are copied before the answer runs, so the caller can read what the dialog
        // said after it has closed. The returned list fills in later, from inside the event loop.
        final List<String> texts = new ArrayList<>();
        // A one-element array lets the lambda schedule itself again. The poll repeats every 50 ms
        // until a visible shell with exactly this title appears, then acts once and stops.
        final Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            for (Shell shell : Display.getDefault().getShells()) {
                if (shell.isVisible() && shell.getText().equals(title)) {
                    all(shell, Label.class).forEach(label -> texts.add(label.getText()));
                    answer.accept(shell);
                    return;
                }
            }
            Display.getDefault().timerExec(50, poll[0]);
        };
        // The first timer is set before the caller opens the dialog. Timers run from the Display's
        // event loop, so this one also fires while a dialog's own loop is running.
        Display.getDefault().timerExec(50, poll[0]);
        return texts;
    }

    /**
     * Depth-first walk over every descendant. A matching Composite is both added and searched, so
     * a parent comes before its children; indexes such as get(0) or get(2) depend on this order.
     */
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

    private static void press(final Shell shell, final String label) {
        // Mnemonic ampersands are removed before comparing, so &OK matches OK. The first match in
        // tree order wins.
        final Button button = all(shell, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + label));
        // Calls the button's Selection listeners directly, with an empty Event, instead of a
        // native click.
        button.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    void openingACollectionFromTheTreeIsRefusedByTheFreeEditionsGate() throws Exception {
        // The window is made without BehindTheGate.enter; the hasFeature assertion below confirms
        // the collection tab feature is off.
        final AppWindow window = AppWindow.create(Display.getDefault());
        try {
            window.connect(info);
            // connect fills the tree asynchronously, so roots appear only after events have been
            // pumped.
            waitFor(() -> !window.getConnectionTree().getRoots().isEmpty());
            // Walks from the first root to the database node shop and then to the collection node
            // items; orElseThrow fails the test if either is missing.
            final ConnectionTreeNode items = window.getConnectionTree().getRoots().get(0).getChildNodes().stream()
                    .filter(n -> n.getName().equals("shop")).findFirst().orElseThrow().getChildNodes().stream()
                    .filter(n -> n.getName().equals("items")).findFirst().orElseThrow();
            window.getConnectionTree().getViewer().setSelection(new StructuredSelection(items.getData()));

            // The refusal dialog is titled with the product name. Closing its shell is the whole
            // answer; its label texts are kept for the message check.
            final List<String> told = answer(LicenseState.getProductName(), Shell::close);
            window.openSelection();
            assertFalse(LicenseState.hasFeature(Feature.COLLECTION_TAB));
            assertTrue(told.stream().anyMatch(t -> t.startsWith("This feature is available from ")), told.toString());
            assertNull(CollectionTabItem.of(window.getCurrentView()));
        } finally {
            // Runs even when an assertion fails: all open connections are closed before the shell.
            window.getConnectionManager().getOpenConnections().forEach(open -> window.getConnectionManager().closeConnection(open.getId()));
            window.getShell().close();
        }
    }

    @Test
    void theTabBehindTheGateFindsEditsDeletesAndShowsAParseError() throws Exception {
        // Builds the tab directly through CollectionTab.createTab in a bare shell, without going
        // through the menu or its gate.
        final Shell shell = new Shell(Display.getDefault());
        shell.setLayout(new org.eclipse.swt.layout.FillLayout());
        try {
            final TabContext context = new TabContext(shell);
            final ConnectionConfig connection = new ConnectionConfig(info, client);
            // Arguments are given as alternating names and values.
            final CollectionTabItem tab = new CollectionTab().createTab(new NamedArguments("context", context, "connection", connection,
                    "database", "shop", "collection", "items", "view", false));
            shell.open();
            final DocumentViewer viewer = tab.getViewer();
            // getTotal counts the matching documents and getDocuments holds the loaded page; both
            // must be ready. The first row has _id 1.
            waitFor(() -> viewer.getTotal() == 60 && !viewer.getDocuments().isEmpty());
            assertEquals(1, viewer.getDocuments().get(0).getIdValue());

            // The arguments are filter, projection, sort, skip and limit. Trace: n from 10 to 60
            // sorted descending is 60, 59, 58 and so on; skip 2 starts at 58 and limit 5 stops at
            // 54. The total also becomes 5 here.
            tab.getQueryBar().setQuery("{n: {$gte: 10}}", "{n: 1}", "{n: -1}", 2, 5);
            tab.getQueryBar().getRunButton().notifyListeners(SWT.Selection, new Event());
            waitFor(() -> viewer.getTotal() == 5 && viewer.getDocuments().size() == 5);
            assertEquals(List.of(58, 57, 56, 55, 54), viewer.getDocuments().stream().map(Document2::getIdValue).toList());
            // Projection {n: 1} keeps _id and n and drops tags and detail, as the first row's BSON
            // shows.
            assertEquals(new Document("_id", 58).append("n", 58), viewer.getOperations().toBson(viewer.getDocuments().get(0)));

            final Document2 first = viewer.getDocuments().get(0);
            // editJson and deleteDocument act on the tree selection, so the selection is set
            // first.
            viewer.getTreeViewer().setSelection(new StructuredSelection(first));
            // The dialog's first Text holds the JSON. Replacing it with n 580 and pressing OK
            // updates the document, and the check below reads the database itself rather than the
            // view.
            answer("Edit Document", dialog -> {
                all(dialog, Text.class).get(0).setText("{\"_id\": 58, \"n\": 580}");
                press(dialog, "OK");
            });
            viewer.editJson();
            waitFor(() -> viewer.getStatus().equals("Edit Document: Document updated."));
            assertEquals(new Document("_id", 58).append("n", 580), client.getDatabase("shop").getCollection("items").find(new Document("_id", 58)).first());

            // Index 1 is _id 57 in the current list; deleting it brings the collection from 60 to
            // 59 documents.
            viewer.getTreeViewer().setSelection(new StructuredSelection(viewer.getDocuments().get(1)));
            answer("Delete Document", dialog -> press(dialog, "OK"));
            viewer.deleteDocument();
            waitFor(() -> client.getDatabase("shop").getCollection("items").countDocuments() == 59);
            assertEquals(0, client.getDatabase("shop").getCollection("items").countDocuments(new Document("_id", 57)));

            // Kept before the bad query so the list shown afterwards can be compared with it by
            // equals.
            final List<Document2> shown = viewer.getDocuments();
            // An unclosed filter. The error is checked without pumping events, so it is already
            // set when the Selection listener returns, and the shown documents stay as they were.
            tab.getQueryBar().setQuery("{n: ", "", "", 0, 0);
            tab.getQueryBar().getRunButton().notifyListeners(SWT.Selection, new Event());
            assertTrue(tab.getQueryBar().getError().startsWith("Query: "), tab.getQueryBar().getError());
            assertEquals(shown, viewer.getDocuments());
        } finally {
            shell.dispose();
        }
    }

    @Test
    void childPagesGrowByThePageSizeAndShowAllWhenLittleIsLeft() {
        // 300 top-level fields; with the page size of 100 seen below, the first page leaves 200.
        final Document many = new Document();
        for (int i = 0; i < 300; i++) {
            many.append("f" + i, i);
        }
        final ChildPageState state = new ChildPageState(DocumentConverter.convert(many));
        assertEquals(100, state.getPageSize());
        assertEquals(200, state.getRemainingCount());
        // Each grow adds one page size: 100, then 200, then 300, while the remaining count goes
        // 200, then 100, then 0.
        state.growPageSize();
        assertEquals(200, state.getPageSize());
        assertEquals(100, state.getRemainingCount());
        state.growPageSize();
        assertEquals(300, state.getPageSize());
        assertEquals(0, state.getRemainingCount());
        // 125 fields is only 25 over one page of 100, and the state shows all 125 at once with
        // nothing remaining.
        final Document few = new Document();
        for (int i = 0; i < 125; i++) {
            few.append("f" + i, i);
        }
        final ChildPageState almostOne = new ChildPageState(DocumentConverter.convert(few));
        assertEquals(125, almostOne.getPageSize());
        assertEquals(0, almostOne.getRemainingCount());

        // A stored child page size of -1 makes a page take every field: 300 for the large document
        // and 0 for an empty one. Growing the empty one leaves the remaining count at 0. The
        // finally removes the key so later reads get the default again.
        AiSettingsAccess.get().preferences().putInt("documents.childPageSize", -1);
        try {
            assertEquals(300, new ChildPageState(DocumentConverter.convert(many)).getPageSize());
            final ChildPageState empty = new ChildPageState(DocumentConverter.convert(new Document()));
            assertEquals(0, empty.getPageSize());
            empty.growPageSize();
            assertEquals(0, empty.getRemainingCount());
        } finally {
            AiSettingsAccess.get().preferences().remove("documents.childPageSize");
        }
    }

    /**
     * Shared setup for tests that need a loaded tab: it waits until all 60 documents are counted
     * and the first page is filled.
     */
    private CollectionTabItem openTab(final Shell shell) throws InterruptedException {
        final CollectionTabItem tab = new CollectionTab().createTab(new NamedArguments("context", new TabContext(shell),
                "connection", new ConnectionConfig(info, client), "database", "shop", "collection", "items", "view", false));
        shell.open();
        waitFor(() -> tab.getViewer().getTotal() == 60 && !tab.getViewer().getDocuments().isEmpty());
        return tab;
    }

    /** A rule as the builder's node describes it: field, operator, value type and value. */
    private static ShellQuery rule(final RuleContainer rules, final String field, final String operator, final FieldType type, final Object value) {
        // The node's four values describe one builder row. addRule turns the node into the row
        // widget, which the tests then search for its Text boxes.
        final FieldRuleNode node = new FieldRuleNode();
        node.setValue("field", field);
        node.setValue("operator", operator);
        node.setValue("type", type);
        node.setValue("value", value);
        return rules.addRule(node);
    }

    @Test
    void theVisualQueryBuilderIsRefusedByTheGateAndItsRulesRunTheFindBehindIt() throws Exception {
        final Shell shell = new Shell(Display.getDefault());
        shell.setLayout(new org.eclipse.swt.layout.FillLayout());
        try {
            final CollectionTabItem tab = openTab(shell);
            final QueryEditor builder = tab.getQueryEditor();
            // For 'between', the row's third Text (index 2) holds the upper bound; setting it to
            // 12 gives {$gte: 10, $lte: 12}.
            final ShellQuery between = rule(builder.getRules(), "n", "between", FieldType.NUMBER_INT, 10);
            all(between, Text.class).get(2).setText("12");
            rule(builder.getRules(), "n", "!=", FieldType.NUMBER_INT, 11);
            // A '<' row whose value box gets 'ten', which is not an int. The expected filter has
            // no third clause, so this row is left out of the query.
            all(rule(builder.getRules(), "n", "<", FieldType.NUMBER_INT, 0), Text.class).get(1).setText("ten");
            // Rows are joined under $and in the order they were added.
            final Document filter = Document.parse("{$and: [{n: {$gte: 10, $lte: 12}}, {n: {$ne: 11}}]}");
            assertEquals(filter, Document.parse(builder.getQueryString()));

            final String before = tab.getQueryBar().getQueryText().getText();
            // Apply buttons are collected in tree order, and the last one is pressed.
            final List<Button> applies = all(builder, Button.class).stream().filter(b -> b.getText().equals("Apply")).toList();
            // Without BehindTheGate, the button's listener shows the licence refusal and the query
            // text stays as it was.
            final List<String> told = answer(LicenseState.getProductName(), Shell::close);
            applies.get(applies.size() - 1).notifyListeners(SWT.Selection, new Event());
            assertTrue(told.stream().anyMatch(t -> t.startsWith("This feature is available from ")), told.toString());
            assertEquals(before, tab.getQueryBar().getQueryText().getText());

            // Calling apply directly puts the filter into the query bar and runs the find. n from
            // 10 to 12 without 11 leaves ids 10 and 12.
            builder.apply();
            assertEquals(filter, Document.parse(tab.getQueryBar().getQueryText().getText()));
            waitFor(() -> tab.getViewer().getTotal() == 2 && tab.getViewer().getDocuments().size() == 2);
            assertEquals(List.of(10, 12), tab.getViewer().getDocuments().stream().map(Document2::getIdValue).toList());
        } finally {
            shell.dispose();
        }
    }

    /** An SWT drag-and-drop event carrying text (the TransferRegistry key), as the platform sends it. */
    private static Event dndEvent(final Object data) throws Exception {
        // DNDEvent is package-private, so it is built by reflection. getField finds its public
        // dataType field, and setAccessible is still needed because the declaring class is not
        // accessible.
        final Constructor<?> make = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
        make.setAccessible(true);
        final Event event = (Event) make.newInstance();
        final Field type = event.getClass().getField("dataType");
        type.setAccessible(true);
        // The first TextTransfer type marks the event as carrying text. doit set to true and
        // DROP_COPY describe an allowed copy operation.
        type.set(event, TextTransfer.getInstance().getSupportedTypes()[0]);
        event.data = data;
        event.doit = true;
        event.detail = DND.DROP_COPY;
        return event;
    }

    /** Starts a drag of the tree's selection; returns the text that the drag source hands over. */
    private static String drag(final DocumentViewer viewer, final Object... fields) throws Exception {
        // The DragSource is reached through the key under which SWT stores it on the tree.
        // DragStart and then DragSetData run as the platform would send them, and the listener
        // writes the text into the event's data.
        viewer.getTreeViewer().setSelection(new StructuredSelection(fields));
        final DragSource source = (DragSource) viewer.getTreeViewer().getTree().getData(DND.DRAG_SOURCE_KEY);
        source.notifyListeners(DND.DragStart, dndEvent(null));
        final Event set = dndEvent(null);
        source.notifyListeners(DND.DragSetData, set);
        return (String) set.data;
    }

    private static void drop(final Control control, final String key) throws Exception {
        // DragEnter is sent first, then Drop with the key as its data, to the DropTarget stored on
        // the control.
        final DropTarget target = (DropTarget) control.getData(DND.DROP_TARGET_KEY);
        target.notifyListeners(DND.DragEnter, dndEvent(null));
        target.notifyListeners(DND.Drop, dndEvent(key));
    }

    private static DocumentField field(final DocumentField parent, final String name) {
        // Looks only at direct children; orElseThrow fails the test if the name is absent.
        return (DocumentField) parent.getChildren().stream().filter(f -> ((DocumentField) f).getName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void fieldsDraggedFromTheDocumentsTreeMakeRulesAndSortKeys() throws Exception {
        final Shell shell = new Shell(Display.getDefault());
        shell.setLayout(new org.eclipse.swt.layout.FillLayout());
        try {
            final CollectionTabItem tab = openTab(shell);
            final DocumentViewer viewer = tab.getViewer();
            final QueryEditor builder = tab.getQueryEditor();
            final Document2 first = viewer.getDocuments().get(0);
            final DocumentField n = field(first, "n");
            final DocumentField even = field(field(first, "detail"), "even");

            // dropped on the query part: a rule for the field, with its type and value
            drop(builder.getRules(), drag(viewer, n));
            assertEquals(1, builder.getRules().getRules().size());
            assertEquals(new Document("n", 1), Document.parse(builder.getQueryString()));

            // dropped on an empty rule's field: the first field fills it, the next gets a rule of its own
            final ShellQuery empty = builder.getRules().addRule(new FieldRuleNode());
            // Two fields are dropped on an empty row's field box. detail.even of document 1
            // (false, since 1 is odd) fills that row, and n of document 2 (value 2) adds a third
            // row.
            drop(all(empty, Text.class).get(0), drag(viewer, even, field(viewer.getDocuments().get(1), "n")));
            assertEquals(3, builder.getRules().getRules().size());
            assertEquals(Document.parse("{$and: [{n: 1}, {'detail.even': false}, {n: 2}]}"), Document.parse(builder.getQueryString()));

            // dropped on the sort part: a sort key on the field's path
            drop(builder.getSort(), drag(viewer, even));
            // The nested field becomes an ascending sort key on its dotted path.
            assertEquals(Document.parse("{'detail.even': 1}"), Document.parse(builder.getSort().toQueryString()));
        } finally {
            shell.dispose();
        }
    }

    /** The main window as the start makes it (behind the gate). */
    private static AppWindow openWindow() throws Exception {
        // Called before the window is made, so the window and its menus are built in that state;
        // close runs LicenseState.refresh afterwards.
        BehindTheGate.enter();
        final AppWindow window = AppWindow.create(Display.getDefault());
        window.getShell().open();
        return window;
    }

    /** Connects the window, selects items in the tree and opens it from the menu. */
    private void openItemsFromTheMenu(final AppWindow window) throws Exception {
        window.connect(info);
        waitFor(() -> !window.getConnectionTree().getRoots().isEmpty());
        // With nothing selected the item is disabled; after the selection, fire asserts that it is
        // enabled.
        assertFalse(menuItem(window, "Collection", "Open Collection Tab").isEnabled());
        final ConnectionTreeNode items = window.getConnectionTree().getRoots().get(0).getChildNodes().stream()
                .filter(n -> n.getName().equals("shop")).findFirst().orElseThrow().getChildNodes().stream()
                .filter(n -> n.getName().equals("items")).findFirst().orElseThrow();
        window.getConnectionTree().getViewer().setSelection(new StructuredSelection(items.getData()));
        fire(menuItem(window, "Collection", "Open Collection Tab"));
        // Waits for the window's collection tab to have a viewer that counts all 60 documents.
        waitFor(() -> window.getCollectionTab().getViewer() != null && window.getCollectionTab().getViewer().getTotal() == 60);
    }

    private static MenuItem menuItem(final AppWindow window, final String menu, final String label) {
        // A Show event is sent first so menus that set up items when shown can do so. Labels match
        // by prefix after removing ampersands, so extra text after the label is allowed. One level
        // of cascade menus is also searched.
        for (MenuItem top : window.getShell().getMenuBar().getItems()) {
            if (top.getText().replace("&", "").equals(menu)) {
                top.getMenu().notifyListeners(SWT.Show, new Event());
                for (MenuItem item : top.getMenu().getItems()) {
                    if (item.getText().replace("&", "").startsWith(label)) {
                        return item;
                    }
                    if (item.getMenu() != null) {
                        final Menu cascade = item.getMenu();
                        cascade.notifyListeners(SWT.Show, new Event());
                        for (MenuItem inner : cascade.getItems()) {
                            if (inner.getText().replace("&", "").startsWith(label)) {
                                return inner;
                            }
                        }
                    }
                }
            }
        }
        throw new AssertionError("no item " + menu + " > " + label);
    }

    /** Fires an enabled menu item, as a click does. */
    private static void fire(final MenuItem item) {
        // A disabled item fails the test here instead of having its listeners run.
        assertTrue(item.isEnabled(), item.getText() + " is disabled");
        item.notifyListeners(SWT.Selection, new Event());
    }

    private void close(final AppWindow window) {
        window.getConnectionManager().getOpenConnections().forEach(open -> window.getConnectionManager().closeConnection(open.getId()));
        window.getShell().close();
        // Resets the licence state after a window was opened through BehindTheGate.
        LicenseState.refresh();
    }

    @Test
    void viewRunFindAndExportWorkOnTheActiveCollectionTab() throws Exception {
        final AppWindow window = openWindow();
        try {
            openItemsFromTheMenu(window);
            final CollectionTabItem tab = window.getCollectionTab();
            // Null projection and sort with zero skip and limit; n above 55 leaves 56 to 60, a
            // total of 5.
            tab.getQueryBar().setQuery("{n: {$gt: 55}}", null, null, 0, 0);
            fire(menuItem(window, "View", "Run"));
            waitFor(() -> tab.getViewer().getTotal() == 5);

            fire(menuItem(window, "View", "Find"));
            // Find selects the filter's text inside the query box.
            assertEquals("{n: {$gt: 55}}", tab.getQueryBar().getQueryText().getSelectionText());

            fire(menuItem(window, "View", "Export"));
            // Export opens a shell titled with the database and collection, and its labels include
            // the filter.
            final Shell export = Arrays.stream(Display.getDefault().getShells())
                    .filter(s -> s.getText().equals("Export - shop.items")).findFirst().orElseThrow();
            assertTrue(all(export, Label.class).stream().anyMatch(l -> l.getText().contains("$gt")));
            export.dispose();

            // no tab: nothing to find or export
            tab.getItem().dispose();
            assertFalse(menuItem(window, "View", "Find").isEnabled());
            assertFalse(menuItem(window, "View", "Export").isEnabled());
        } finally {
            close(window);
        }
    }

    @Test
    void theVisualQueryBuilderAndTheAiHelperOpenForACollectionTabAndARuleIsTypedIn() throws Exception {
        final AppWindow window = openWindow();
        try {
            openItemsFromTheMenu(window);
            final QueryEditor builder = window.getCollectionTab().getQueryEditor();
            fire(menuItem(window, "Collection", "Show Visual Query Builder"));
            assertTrue(builder.isVisible());

            final ShellQuery rule = builder.getRules().addRule(new FieldRuleNode());
            // The shell is sized and laid out so the row's boxes get real sizes. Both the field
            // box and the value box must be at least 50 pixels wide.
            window.getShell().setSize(1170, 800);
            window.getShell().layout(true, true);
            final List<Text> boxes = all(rule, Text.class);
            assertTrue(boxes.get(0).getSize().x >= 50 && boxes.get(1).getSize().x >= 50, boxes.get(0).getSize() + " " + boxes.get(1).getSize());
            boxes.get(0).setText("detail.even");
            // 'yes' stays a string in the filter and is not turned into a boolean.
            boxes.get(1).setText("yes");
            assertEquals(new Document("detail.even", "yes"), Document.parse(builder.getQueryString()));

            // The AI Helper dialog is cancelled; its labels show the prompt text.
            final List<String> asked = answer("AI Helper", dialog -> press(dialog, "Cancel"));
            fire(menuItem(window, "Collection", "Show AI Helper"));
            assertTrue(asked.contains("Describe the query you want:"), asked.toString());
        } finally {
            close(window);
        }
    }

    @Test
    void aQuerySavedWithFileSaveQueryComesBackWholeWithLoadQuery() throws Exception {
        // nanoTime makes the name unique within the shared QueryRegistry, and the finally deletes
        // this entry by name and kind.
        final String name = "Whole find " + System.nanoTime();
        final AppWindow window = openWindow();
        try {
            openItemsFromTheMenu(window);
            final CollectionTabItem tab = window.getCollectionTab();
            tab.getQueryBar().setQuery("{n: {$gte: 10}}", "{n: 1}", "{n: -1}", 2, 5);
            answer("Save Query", dialog -> {
                all(dialog, Text.class).get(0).setText(name);
                press(dialog, "OK");
            });
            fire(menuItem(window, "File", "Save query"));
            // The saved shell text ends with sort, skip and limit, so all five parts of the query
            // are kept.
            assertTrue(QueryRegistry.INSTANCE.findItem(name, "find").getQueryText().endsWith(".sort({\"n\": -1}).skip(2).limit(5)"));

            // The bar is cleared before loading, so the restored values can only come from the
            // saved query.
            tab.getQueryBar().setQuery("{}", null, null, 0, 0);
            answer("Saved find queries", dialog -> {
                final org.eclipse.swt.widgets.List list = all(dialog, org.eclipse.swt.widgets.List.class).get(0);
                // List entries show the name, the kind and the namespace.
                list.setSelection(List.of(list.getItems()).indexOf(name + "  (find, shop.items)"));
                press(dialog, "OK");
            });
            fire(menuItem(window, "File", "Load query"));
            assertEquals(new Document("n", new Document("$gte", 10)), Document.parse(tab.getQueryBar().getQueryText().getText()));
            assertEquals(new Document("n", 1), Document.parse(tab.getQueryBar().getProjectionText().getText()));
            assertEquals(new Document("n", -1), Document.parse(tab.getQueryBar().getSortText().getText()));
            assertEquals(2, tab.getQueryBar().getSkip().getSelection());
            assertEquals(5, tab.getQueryBar().getLimit().getSelection());
            // Loading also runs the find, giving the same 58 down to 54 as with the tab built
            // directly.
            waitFor(() -> tab.getViewer().getDocuments().size() == 5);
            assertEquals(List.of(58, 57, 56, 55, 54), tab.getViewer().getDocuments().stream().map(Document2::getIdValue).toList());
        } finally {
            // Only the name and kind are filled in for the delete.
            QueryRegistry.INSTANCE.delete(new SavedQuery(name, "find", "", "", ""));
            close(window);
        }
    }
}
