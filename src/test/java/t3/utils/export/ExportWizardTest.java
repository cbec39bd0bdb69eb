/*
 * Tests ExportWizard in its own shell against a server seeded once in startServer. It covers the
 * format radios the gate leaves enabled, the CSV field tree with its ticks, reordering and
 * buttons, refusals of bad input, and the find and aggregation panes changing what a unit exports.
 * It also covers option map round trips including old map forms, the delimiter and Excel enums,
 * JSON framing, and the SQL writer. Where the gate refuses a format, the test calls that writer
 * itself on the unit's source, options and output target. When TEST_POSTGRES_URL is set, the SQL
 * script is also run on PostgreSQL.
 */
package t3.utils.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.utils.LicenseState;
import app.utils.ScriptBundle;
import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.Delimiter;
import app.utils.export.formatoptions.ExcelOptions$AlignmentStrategy;
import app.utils.export.formatoptions.ExcelOptions$ExcelFormat;
import app.utils.export.formatoptions.ExcelOptions$HeadersFont;
import app.utils.export.formatoptions.ExportWriter;
import app.utils.export.formatoptions.ItemWriter;
import app.utils.export.formatoptions.JsonExportOptions;
import app.utils.export.formatoptions.NamespacePair;
import app.utils.export.formatoptions.SqlExportOptions;
import de.bwaldvogel.mongo.MongoServer;
import standin.MongoServerStandIn;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.utils.export.dialog.ExportWizard;
import t3.utils.export.mapping.CsvFieldTreeEntry;
import t3.utils.export.options.ExportFormat;
import t3.utils.export.options.ExportOptionsFactory;
import t3.utils.export.source.CollectionSource;
import t3.utils.export.unit.ExportUnit;
import t3.utils.export.writer.MongodumpRunner;
import t3.utils.export.writer.CsvDocumentWriter;
import t3.utils.export.writer.SqlDocumentWriter;
import t3.eldanex.gui.tree.CheckState;
import t3.utils.export.query.ui.AggregateQueryPane;
import t3.utils.export.query.ui.FindQueryPane;
import t3.utils.export.source.AggregateSource;
import t3.utils.export.source.FindSource;
import app.utils.ClipboardUtil;
import org.eclipse.swt.widgets.Text;

class ExportWizardTest {

    private static MongoServer server;
    private static MongoClient client;
    private static ConnectionConfig connection;
    /**
     * A new parent shell for each test. Disposing it also disposes any shell created with it as
     * parent.
     */
    private Shell parent;

    @BeforeAll
    static void startServer() {
        server = MongoServerStandIn.start(0);
        final int port = server.getLocalAddress().getPort();
        client = MongoClients.create("mongodb://127.0.0.1:" + port);
        // Unlike ExportTest, both documents carry tags and when, so each has all five top-level
        // fields; Bob's tags array is empty.
        client.getDatabase("shop").getCollection("orders").insertMany(List.of(
                new Document("_id", 1).append("name", "Ann; \"A\"").append("address", new Document("city", "Bonn"))
                        .append("tags", List.of("x", "y")).append("when", new Date(0)),
                new Document("_id", 2).append("name", "Bob").append("address", new Document("city", "Köln"))
                        .append("tags", List.of()).append("when", new Date(0))));
        final ConnectionInfo info = new ConnectionInfo();
        info.setHostAndPort("127.0.0.1", String.valueOf(port));
        connection = new ConnectionConfig(info, client);
        LicenseState.refresh();
    }

    @AfterAll
    static void stopServer() {
        client.close();
        server.shutdownNow();
    }

    @BeforeEach
    void openParent() {
        parent = new Shell(Display.getDefault());
    }

    @AfterEach
    void closeParent() {
        parent.dispose();
    }

    /** The wizard as AppWindow.openExport opens it for a collection selected in the tree. */
    private ExportWizard openWizard() {
        final ExportWizard wizard = new ExportWizard(parent, new CollectionSource(connection, "shop", "orders"),
                ExportOptionsFactory.createFindOptions());
        wizard.open();
        return wizard;
    }

    /**
     * Pumps the SWT loop on this thread until the condition holds or 15 seconds pass, then asserts
     * the condition.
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
     * Collects every descendant control of the given type depth first; root itself is excluded.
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

    /** Closes the next visible "Export" message box and keeps its text. */
    private static List<String> answerExportMessage() {
        // Works like answer, but only a visible shell titled Export with a parent shell, at least
        // one Label and no Tree counts. A titled shell that holds a tree is never taken for the
        // message box.
        final List<String> texts = new ArrayList<>();
        // A one-element array lets the lambda schedule itself again every 50 ms until it has
        // closed one box.
        final Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            for (Shell shell : Display.getDefault().getShells()) {
                if (shell.isVisible() && shell.getText().equals("Export") && shell.getParent() != null
                        && !all(shell, Label.class).isEmpty() && all(shell, Tree.class).isEmpty()) {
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
     * Searches top-level items only, so nested items such as city under address are not found by
     * this.
     */
    private static TreeItem item(final Tree tree, final String name) {
        return Arrays.stream(tree.getItems()).filter(i -> i.getText().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void theFreeEditionLeavesOnlyMongodumpToChoose() {
        final ExportWizard wizard = openWizard();
        // Only radio buttons whose data is an ExportFormat count, and among them only the
        // mongodump one may be enabled.
        final List<String> enabled = all(wizard.getShell(), Button.class).stream()
                .filter(b -> (b.getStyle() & SWT.RADIO) != 0 && b.getData() instanceof ExportFormat && b.isEnabled())
                .map(Button::getText).toList();
        assertEquals(List.of(ExportFormat.MONGODUMP.getDescriptionTitle()), enabled);
        wizard.getShell().close();
    }

    @Test
    void theWizardsCsvUnitIsRefusedByTheGateAndWritesTheTickedFieldsInOrderBehindIt() throws Exception {
        final ExportWizard wizard = openWizard();
        wizard.selectFormat(ExportFormat.CSV);
        // The field tree fills after CSV is chosen, so events are pumped until the root field has
        // children.
        waitFor(() -> wizard.getFieldsPanel().getRootField() != null && wizard.getFieldsPanel().getRootField().hasChildren());
        final Tree tree = all(wizard.getShell(), Tree.class).get(0);
        for (String untick : List.of("tags", "when")) {
            final TreeItem item = item(tree, untick);
            // setChecked sends no event by itself, so each untick is followed by a Selection event
            // with detail CHECK for that item, as a real click would send.
            item.setChecked(false);
            final Event check = new Event();
            check.detail = SWT.CHECK;
            check.item = item;
            tree.notifyListeners(SWT.Selection, check);
        }
        // "name" one place down, with the tool bar's move-down button
        tree.setSelection(item(tree, "name"));
        // setSelection sends no event either; this plain Selection event lets the panel see the
        // selected row, which must enable the arrows.
        tree.notifyListeners(SWT.Selection, new Event());
        // The arrow tool items are the ones that are neither separators nor labelled; the second
        // of them moves down. Starting from _id, name, address, tags, when, moving name down gives
        // _id, address, name, tags, when.
        final List<ToolItem> arrows = all(wizard.getShell(), ToolBar.class).stream().flatMap(t -> Arrays.stream(t.getItems()))
                .filter(t -> (t.getStyle() & SWT.SEPARATOR) == 0 && t.getText().isEmpty()).toList();
        final ToolItem moveDown = arrows.get(1);
        assertTrue(moveDown.isEnabled());
        moveDown.notifyListeners(SWT.Selection, new Event());
        wizard.selectDelimiter(Delimiter.SEMICOLON);
        final Path file = Files.createTempFile("orders", ".csv");
        wizard.setPath(file.toString());

        // The gate refuses CSV in validate, and run throws IllegalStateException.
        final ExportUnit unit = wizard.buildUnit();
        assertNotNull(unit);
        assertEquals("Export to CSV is not available in Orbis Workbench.", unit.validate());
        assertThrows(IllegalStateException.class, unit::run);

        // behind the gate: the CSV writer into the unit's own target with the wizard's options
        final CsvOptions options = (CsvOptions) unit.getFormatOptions();
        try (OutputStream stream = unit.getOutputTarget().open()) {
            final ExportWriter out = new ExportWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8), options.isUnixLF);
            assertEquals(2, CsvDocumentWriter.write(unit.getSource().documents().into(new ArrayList<>()), options, out));
            // Closing the writer flushes its buffered text into the stream before the try block
            // closes the stream.
            out.close();
        }
        // Only _id, address.city and name are ticked, in their moved order. Ann's name holds ; and
        // quotes, so it is quoted with the inner quotes doubled.
        assertEquals(List.of("_id;address.city;name", "1;Bonn;\"Ann; \"\"A\"\"\"", "2;Köln;Bob"),
                Files.readAllLines(file, StandardCharsets.UTF_8));
        wizard.getShell().close();
    }

    @Test
    void noTickedFieldAndAnEmptyFileNameAreRefusedWithTheirMessages() throws Exception {
        final ExportWizard wizard = openWizard();
        wizard.selectFormat(ExportFormat.CSV);
        waitFor(() -> wizard.getFieldsPanel().getRootField() != null && wizard.getFieldsPanel().getRootField().hasChildren());
        wizard.setPath("");
        // Armed before buildUnit, because the message box is modal and buildUnit would not return
        // while it is open.
        List<String> told = answerExportMessage();
        // On a refusal buildUnit shows the message and returns null.
        assertNull(wizard.buildUnit());
        assertTrue(told.contains("Enter the name of the output file."), told.toString());

        final ToolItem deselectAll = all(wizard.getShell(), ToolBar.class).stream().flatMap(t -> Arrays.stream(t.getItems()))
                .filter(t -> t.getText().equals("Deselect all")).findFirst().orElseThrow();
        // After Deselect all no field is ticked. The path is still empty, yet the field message is
        // the one expected from this box.
        deselectAll.notifyListeners(SWT.Selection, new Event());
        told = answerExportMessage();
        assertNull(wizard.buildUnit());
        assertTrue(told.contains("Tick at least one field to export."), told.toString());
        wizard.getShell().close();
    }

    @Test
    void optionsSurviveTheirMapsIncludingTheLegacyForms() {
        final CsvOptions csv = new CsvOptions();
        csv.delimiter = '|';
        csv.encapsulator = null;
        csv.isAddColHeaders = false;
        final CsvFieldTreeEntry root = new CsvFieldTreeEntry("");
        root.addChild(new CsvFieldTreeEntry("b"));
        root.addChild(new CsvFieldTreeEntry("a"));
        // The root's children are b then a, not in name order, and every leaf is ticked.
        root.getLeaves().forEach(l -> l.setFieldType(CheckState.CHECKED));
        csv.fields = root;
        final CsvOptions csvBack = CsvOptions.fromMap(csv.toMap());
        assertEquals(csv, csvBack);
        // The round trip must keep the checked leaves in tree order, b before a, not sorted.
        assertEquals(List.of("b", "a"), csvBack.fields.getCheckedLeaves().stream().map(f -> f.getPath()).toList());

        // the legacy CSV form: a plain list of selected paths
        final Map legacyCsv = new HashMap(csv.toMap());
        // With fields removed and selectedFields added, fromMap reads the old form into oldFields.
        // The dotted b.c stays a single path.
        legacyCsv.remove("fields");
        legacyCsv.put("selectedFields", List.of("a", "b.c"));
        assertEquals(List.of("a", "b.c"), CsvOptions.fromMap(legacyCsv).oldFields.getCheckedLeaves().stream().map(f -> f.getPath()).toList());

        final SqlExportOptions sql = new SqlExportOptions();
        sql.tableName = "orders";
        sql.databaseName = "shop";
        sql.schemaName = "public";
        sql.useDropTableStmt = true;
        sql.setFields(root);
        assertEquals(sql, SqlExportOptions.fromMap(sql.toMap()));
        // databaseName is checked on its own, beyond equals, after the same round trip.
        assertEquals("shop", SqlExportOptions.fromMap(sql.toMap()).databaseName);

        // the legacy SQL form: selected fields with their column mappings
        final Map legacySql = new HashMap(sql.toMap());
        // The old SQL form pairs selectedFields with fieldMappings that give a column type per
        // field; fromMap must read the fields into oldFields.
        legacySql.remove("oldFields");
        legacySql.put("selectedFields", List.of("a"));
        legacySql.put("fieldMappings", Map.of("a", new HashMap<>(Map.of("type", "TEXT"))));
        final SqlExportOptions old = SqlExportOptions.fromMap(legacySql);
        assertEquals(List.of("a"), old.oldFields.getCheckedLeaves().stream().map(f -> f.getPath()).toList());

        // A null target database comes back as an empty string. toString prints
        // source→targetDb.targetCollection, so the empty database leaves "→.copy".
        final NamespacePair pair = new NamespacePair("shop", "orders", null, "copy");
        final NamespacePair pairBack = NamespacePair.fromMap(pair.toMap());
        assertEquals("shop.orders", pairBack.getSourceNamespace());
        assertEquals("", pairBack.getTargetDatabase());
        assertEquals("shop.orders→.copy", pairBack.toString());
    }

    @Test
    void delimitersExcelEnumsAndTheExcelExtensionKeepTheirRules() {
        // Every delimiter has its own character: the count of distinct getDelimiter values equals
        // the number of constants.
        assertEquals(Delimiter.values().length, Arrays.stream(Delimiter.values()).map(Delimiter::getDelimiter).distinct().count());
        assertEquals('/', Delimiter.SLASH.getDelimiter());
        assertEquals("Tab (\\t)", Delimiter.TAB.getDescription());

        // fromString must invert toString for every alignment and font constant; an unknown name
        // such as ALIGN_LEFT throws.
        for (ExcelOptions$AlignmentStrategy a : ExcelOptions$AlignmentStrategy.values()) {
            assertEquals(a, ExcelOptions$AlignmentStrategy.fromString(a.toString()));
        }
        for (ExcelOptions$HeadersFont f : ExcelOptions$HeadersFont.values()) {
            assertEquals(f, ExcelOptions$HeadersFont.fromString(f.toString()));
        }
        assertTrue(ExcelOptions$HeadersFont.BOLD_ITALIC.boldFont() && ExcelOptions$HeadersFont.BOLD_ITALIC.italicFont());
        assertFalse(ExcelOptions$HeadersFont.NONE.boldFont() || ExcelOptions$HeadersFont.NONE.italicFont());
        // fromString accepts the extension with its leading dot.
        assertEquals(ExcelOptions$ExcelFormat.XLS, ExcelOptions$ExcelFormat.fromString(".xls"));
        assertThrows(RuntimeException.class, () -> ExcelOptions$AlignmentStrategy.fromString("ALIGN_LEFT"));

        // changePathExtension swaps .xlsx and .xls only at the very end of the path, so x.xlsx.bak
        // is returned unchanged.
        assertEquals("/tmp/out.xls", ExcelOptions$ExcelFormat.changePathExtension("/tmp/out.xlsx", ExcelOptions$ExcelFormat.XLS));
        assertEquals("/tmp/out.xlsx", ExcelOptions$ExcelFormat.changePathExtension("/tmp/out.xls", ExcelOptions$ExcelFormat.XLSX));
        assertEquals("/tmp/x.xlsx.bak", ExcelOptions$ExcelFormat.changePathExtension("/tmp/x.xlsx.bak", ExcelOptions$ExcelFormat.XLS));
    }

    /**
     * Writes each string as one item's text through ItemWriter and returns the framed output.
     * finish writes the closing framing, and true selects Unix line ends.
     */
    private static String frame(final boolean array, final boolean commas, final String... items) throws Exception {
        final JsonExportOptions options = new JsonExportOptions(t3.utils.export.ExportFormat.JSON_RELAXED);
        options.exportAsArray = array;
        options.commaBetweenDocuments = commas;
        final StringWriter text = new StringWriter();
        try (ExportWriter out = new ExportWriter(text, true)) {
            final ItemWriter writer = new ItemWriter(options, out);
            for (String item : items) {
                final ScriptBundle bundle = new ScriptBundle();
                bundle.text = item;
                writer.writeItem(bundle);
            }
            writer.finish();
        }
        return text.toString();
    }

    @Test
    void theJsonFramingOfNoneOneAndSeveralDocuments() throws Exception {
        // With no items even array mode writes nothing, not "[]". Two items in array mode give
        // "[", then "{a}," and "{b}" on their own lines, then "]". Without array mode, commas only
        // add "," after each item but the last.
        assertEquals("", frame(true, false));
        assertEquals("[\n{a}\n]\n", frame(true, false, "{a}"));
        assertEquals("[\n{a},\n{b}\n]\n", frame(true, false, "{a}", "{b}"));
        assertEquals("{a}\n{b}\n", frame(false, false, "{a}", "{b}"));
        assertEquals("{a},\n{b}\n", frame(false, true, "{a}", "{b}"));
    }

    /** Closes the next visible message box of that title and keeps its text. */
    private static List<String> answer(final String title) {
        final List<String> texts = new ArrayList<>();
        final Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            for (Shell shell : Display.getDefault().getShells()) {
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

    /** The ids of the documents the wizard's JSON unit would export (JSON is refused by the Free edition's gate). */
    private static List<Object> exportedIds(final ExportWizard wizard) throws Exception {
        // JSON plus a temp path lets buildUnit succeed. The ids are read from the unit's source,
        // which carries the pane's current query.
        wizard.selectFormat(ExportFormat.JSON);
        wizard.setPath(Files.createTempFile("orders", ".json").toString());
        final ExportUnit unit = wizard.buildUnit();
        assertEquals("Export to JSON is not available in Orbis Workbench.", unit.validate());
        return unit.getSource().documents().map(d -> d.get("_id")).into(new ArrayList<>());
    }

    @Test
    void typingAQueryIntoTheFindPaneChangesWhatTheUnitExports() throws Exception {
        final ExportWizard wizard = new ExportWizard(parent, new FindSource(connection, "shop", "orders"), ExportOptionsFactory.createFindOptions());
        wizard.open();
        // The query field is found by its "name" data key, not by its position in the pane.
        final Text query = all(all(wizard.getShell(), FindQueryPane.class).get(0), Text.class).stream()
                .filter(t -> "query".equals(t.getData("name"))).findFirst().orElseThrow();
        assertEquals(List.of(1, 2), exportedIds(wizard));
        // setText fires SWT.Modify, so the pane sees the new query without any further event.
        query.setText("{ \"name\": \"Bob\" }");
        assertEquals(List.of(2), exportedIds(wizard));
        // mongodump, which the Free edition allows, dumps only the query's documents
        System.setProperty(MongodumpRunner.PATH_SETTING, Path.of(System.getProperty("java.home"), "bin", "java")
                + " -cp " + System.getProperty("java.class.path") + " standin.MongodumpStandIn");
        wizard.selectFormat(ExportFormat.MONGODUMP);
        final Path out = Files.createTempDirectory("dump");
        // The dump folder field is found by its default text, which ends in dump.
        all(wizard.getShell(), Text.class).stream().filter(t -> t.getText().endsWith("dump")).findFirst().orElseThrow().setText(out.toString());
        wizard.buildUnit().run();
        // Only _id 2 is in the dump, so the query reached mongodump as well.
        assertEquals(List.of(2), standin.MongodumpStandIn.readBson(out.resolve("shop").resolve("orders.bson")).stream().map(d -> d.get("_id")).toList());
        wizard.getShell().close();
    }

    @Test
    void aPastedAggregationChangesWhatTheUnitExportsAndABadOneIsRefused() throws Exception {
        final ExportWizard wizard = new ExportWizard(parent, new AggregateSource(connection, "shop", "orders"),
                ExportOptionsFactory.createAggregationOptions());
        wizard.open();
        final ToolItem paste = all(all(wizard.getShell(), AggregateQueryPane.class).get(0), ToolBar.class).stream()
                .flatMap(t -> Arrays.stream(t.getItems())).filter(t -> t.getText().equals("Paste from clipboard")).findFirst().orElseThrow();
        // The clipboard holds a shell-style aggregate call; the pane takes the stage list from it.
        ClipboardUtil.copyText("db.orders.aggregate([{ $match: { name: \"Bob\" } }])");
        paste.notifyListeners(SWT.Selection, new Event());
        assertEquals(List.of(2), exportedIds(wizard));

        // name has no value here, so the paste must be refused with a message. The earlier
        // pipeline stays in force, and the ids remain [2].
        ClipboardUtil.copyText("db.orders.aggregate([{ $match: { name: } }])");
        final List<String> told = answer("Failed to paste");
        paste.notifyListeners(SWT.Selection, new Event());
        assertTrue(told.stream().anyMatch(t -> t.startsWith("Failed to paste query")), told.toString());
        assertEquals(List.of(2), exportedIds(wizard));
        wizard.getShell().close();
    }

    @Test
    void tickOnlySelectedUntickSelectedAndResetDriveTheCsvUnitsFields() throws Exception {
        final ExportWizard wizard = openWizard();
        wizard.selectFormat(ExportFormat.CSV);
        waitFor(() -> wizard.getFieldsPanel().getRootField() != null && wizard.getFieldsPanel().getRootField().hasChildren());
        wizard.setPath(Files.createTempFile("orders", ".csv").toString());
        final Tree tree = all(wizard.getShell(), Tree.class).get(0);
        // Clicks a button by its label, then builds a unit and returns its ticked field paths in
        // tree order.
        final java.util.function.Function<String, List<String>> press = label -> {
            all(wizard.getShell(), Button.class).stream().filter(b -> b.getText().equals(label)).findFirst().orElseThrow()
                    .notifyListeners(SWT.Selection, new Event());
            return ((CsvOptions) wizard.buildUnit().getFormatOptions()).fields.getCheckedLeaves().stream().map(f -> f.getPath()).toList();
        };
        // Ticking only name, address and when expands address to its leaf address.city.
        tree.setSelection(new TreeItem[] { item(tree, "name"), item(tree, "address"), item(tree, "when") });
        assertEquals(List.of("name", "address.city", "when"), press.apply("Tick only selected"));
        tree.setSelection(item(tree, "address"));
        assertEquals(List.of("name", "when"), press.apply("Untick selected"));
        tree.setSelection(item(tree, "name"));
        // Moving name down changes the tree order to _id, address.city, name, tags, when,
        // independent of the ticks.
        tree.notifyListeners(SWT.Selection, new Event());
        all(wizard.getShell(), ToolBar.class).stream().flatMap(t -> Arrays.stream(t.getItems()))
                .filter(t -> (t.getStyle() & SWT.SEPARATOR) == 0 && t.getText().isEmpty()).toList().get(1)
                .notifyListeners(SWT.Selection, new Event());
        assertEquals(List.of("_id", "address.city", "name", "tags", "when"),
                wizard.getFieldsPanel().getRootField().getLeaves().stream().map(f -> f.getPath()).toList());
        // Reset restores the first order and ticks every field again.
        assertEquals(List.of("_id", "name", "address.city", "tags", "when"), press.apply("Reset"));
        wizard.getShell().close();
    }

    @Test
    void theSqlScriptOfArraysNamesEachColumnByItsPathHoldsTheElementsAndRunsOnPostgresqlBehindTheGate() throws Exception {
        // The array cases: tags holds two strings and orders holds two subdocuments.
        client.getDatabase("shop").getCollection("carts").insertOne(new Document("_id", 1).append("tags", List.of("a", "b"))
                .append("orders", List.of(new Document("item", "pen").append("qty", 2), new Document("item", "ink").append("qty", 1))));
        final ExportWizard wizard = new ExportWizard(parent, new CollectionSource(connection, "shop", "carts"), ExportOptionsFactory.createFindOptions());
        wizard.open();
        wizard.selectFormat(ExportFormat.SQL);
        final Tree columns = all(all(wizard.getShell(), org.eclipse.swt.widgets.Group.class).stream()
                .filter(g -> g.getText().startsWith("Fields and SQL columns")).findFirst().orElseThrow(), Tree.class).get(0);
        // The columns tree lists the three top-level fields _id, tags and orders once it has
        // filled.
        waitFor(() -> columns.getItemCount() == 3);
        final Path file = Files.createTempFile("carts", ".sql");
        wizard.setPath(file.toString());
        final ExportUnit unit = wizard.buildUnit();
        assertEquals("Export to SQL is not available in Orbis Workbench.", unit.validate());

        // behind the gate: the SQL writer into the unit's own target with the wizard's options
        try (ExportWriter out = new ExportWriter(new OutputStreamWriter(unit.getOutputTarget().open(), StandardCharsets.UTF_8), true)) {
            SqlDocumentWriter.write(unit.getSource().documents().into(new ArrayList<>()), (SqlExportOptions) unit.getFormatOptions(), out);
        }
        final String script = Files.readString(file);
        // Each array element gets its own VARCHAR(4000) column named by path and index, e.g.
        // tags_0 and tags_1. Subdocuments are stored as their JSON text.
        assertTrue(script.contains("(\"_id\" INTEGER, \"tags_0\" VARCHAR(4000), \"tags_1\" VARCHAR(4000), \"orders_0\" VARCHAR(4000), "
                + "\"orders_1\" VARCHAR(4000));"), script);
        assertTrue(script.contains(" VALUES (1, 'a', 'b', '{\"item\": \"pen\", \"qty\": 2}', '{\"item\": \"ink\", \"qty\": 1}');"), script);
        wizard.getShell().close();

        final String url = System.getenv("TEST_POSTGRES_URL");
        // Only the PostgreSQL run is skipped without the variable; the script checks above have
        // already run.
        Assumptions.assumeTrue(url != null, "TEST_POSTGRES_URL is not set");
        try (Connection sql = DriverManager.getConnection(url); Statement st = sql.createStatement()) {
            // Splitting on ";\n" assumes that no value in the script contains a semicolon followed
            // by a line end.
            for (String statement : script.split(";\n")) {
                st.execute(statement);
            }
            final ResultSet row = st.executeQuery("SELECT tags_1, orders_1 FROM carts");
            assertTrue(row.next());
            assertEquals("b", row.getString(1));
            assertEquals("{\"item\": \"ink\", \"qty\": 1}", row.getString(2));
            // Drops the table so a later run can create it again.
            st.execute("DROP TABLE carts");
        }
    }
}
