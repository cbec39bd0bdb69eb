package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.utils.Feature;
import app.utils.LicenseState;
import app.utils.document.Document2;
import de.bwaldvogel.mongo.MongoServer;
import standin.MongoServerStandIn;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.utils.conversion.DocumentConverter;
import t3.utils.docsview.ChildPageState;
import t3.utils.docsview.DocumentViewer;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.tabs.NamedArguments;
import t3.utils.widgets.tabs.TabContext;

class CollectionTabTest {

    private MongoServer server;
    private MongoClient client;
    private ConnectionInfo info;

    @BeforeEach
    void start() {
        server = MongoServerStandIn.start(0);
        final int port = server.getLocalAddress().getPort();
        client = MongoClients.create("mongodb://127.0.0.1:" + port);
        final List<Document> items = new ArrayList<>();
        for (int n = 1; n <= 60; n++) {
            items.add(new Document("_id", n).append("n", n).append("tags", List.of("a", "b")).append("detail", new Document("even", n % 2 == 0)));
        }
        client.getDatabase("shop").getCollection("items").insertMany(items);
        info = new ConnectionInfo();
        info.setName("stand-in " + port);
        info.setHostAndPort("127.0.0.1", String.valueOf(port));
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        LicenseState.refresh();
    }

    @AfterEach
    void stop() {
        client.close();
        server.shutdownNow();
    }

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
        final List<String> texts = new ArrayList<>();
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
        Display.getDefault().timerExec(50, poll[0]);
        return texts;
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

    private static void press(final Shell shell, final String label) {
        final Button button = all(shell, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + label));
        button.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    void openingACollectionFromTheTreeIsRefusedByTheFreeEditionsGate() throws Exception {
        final AppWindow window = AppWindow.create(Display.getDefault());
        try {
            window.connect(info);
            waitFor(() -> !window.getConnectionTree().getRoots().isEmpty());
            final ConnectionTreeNode items = window.getConnectionTree().getRoots().get(0).getChildNodes().stream()
                    .filter(n -> n.getName().equals("shop")).findFirst().orElseThrow().getChildNodes().stream()
                    .filter(n -> n.getName().equals("items")).findFirst().orElseThrow();
            window.getConnectionTree().getViewer().setSelection(new StructuredSelection(items.getData()));

            final List<String> told = answer(LicenseState.getProductName(), Shell::close);
            window.openSelection();
            assertFalse(LicenseState.hasFeature(Feature.COLLECTION_TAB));
            assertTrue(told.stream().anyMatch(t -> t.startsWith("This feature is available from ")), told.toString());
            assertNull(CollectionTabItem.of(window.getCurrentView()));
        } finally {
            window.getConnectionManager().getOpenConnections().forEach(open -> window.getConnectionManager().closeConnection(open.getId()));
            window.getShell().close();
        }
    }

    @Test
    void theTabBehindTheGateFindsEditsDeletesAndShowsAParseError() throws Exception {
        final Shell shell = new Shell(Display.getDefault());
        shell.setLayout(new org.eclipse.swt.layout.FillLayout());
        try {
            final TabContext context = new TabContext(shell);
            final ConnectionConfig connection = new ConnectionConfig(info, client);
            final CollectionTabItem tab = new CollectionTab().createTab(new NamedArguments("context", context, "connection", connection,
                    "database", "shop", "collection", "items", "view", false));
            shell.open();
            final DocumentViewer viewer = tab.getViewer();
            waitFor(() -> viewer.getTotal() == 60 && !viewer.getDocuments().isEmpty());
            assertEquals(1, viewer.getDocuments().get(0).getIdValue());

            tab.getQueryBar().setQuery("{n: {$gte: 10}}", "{n: 1}", "{n: -1}", 2, 5);
            tab.getQueryBar().getRunButton().notifyListeners(SWT.Selection, new Event());
            waitFor(() -> viewer.getTotal() == 5 && viewer.getDocuments().size() == 5);
            assertEquals(List.of(58, 57, 56, 55, 54), viewer.getDocuments().stream().map(Document2::getIdValue).toList());
            assertEquals(new Document("_id", 58).append("n", 58), viewer.getOperations().toBson(viewer.getDocuments().get(0)));

            final Document2 first = viewer.getDocuments().get(0);
            viewer.getTreeViewer().setSelection(new StructuredSelection(first));
            answer("Edit Document", dialog -> {
                all(dialog, Text.class).get(0).setText("{\"_id\": 58, \"n\": 580}");
                press(dialog, "OK");
            });
            viewer.editJson();
            waitFor(() -> viewer.getStatus().equals("Edit Document: Document updated."));
            assertEquals(new Document("_id", 58).append("n", 580), client.getDatabase("shop").getCollection("items").find(new Document("_id", 58)).first());

            viewer.getTreeViewer().setSelection(new StructuredSelection(viewer.getDocuments().get(1)));
            answer("Delete Document", dialog -> press(dialog, "OK"));
            viewer.deleteDocument();
            waitFor(() -> client.getDatabase("shop").getCollection("items").countDocuments() == 59);
            assertEquals(0, client.getDatabase("shop").getCollection("items").countDocuments(new Document("_id", 57)));

            final List<Document2> shown = viewer.getDocuments();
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
        final Document many = new Document();
        for (int i = 0; i < 300; i++) {
            many.append("f" + i, i);
        }
        final ChildPageState state = new ChildPageState(DocumentConverter.convert(many));
        assertEquals(100, state.getPageSize());
        assertEquals(200, state.getRemainingCount());
        state.growPageSize();
        assertEquals(200, state.getPageSize());
        assertEquals(100, state.getRemainingCount());
        state.growPageSize();
        assertEquals(300, state.getPageSize());
        assertEquals(0, state.getRemainingCount());
        final Document few = new Document();
        for (int i = 0; i < 125; i++) {
            few.append("f" + i, i);
        }
        final ChildPageState almostOne = new ChildPageState(DocumentConverter.convert(few));
        assertEquals(125, almostOne.getPageSize());
        assertEquals(0, almostOne.getRemainingCount());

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
}
