/*
 * Exercises stored tasks from end to end: saving, listing, renaming, running and deleting them in
 * a repository backed by a JSON file, refusing to overwrite a store that failed to load, task type
 * lookup and edition limits, day-of-month fields, data masking maps and techniques, and reschema
 * rules. It then drives the main window through its menus to make, load and run tasks. Tests that
 * touch MongoDB start an in-memory MongoServer on a free port and stop it in finally. Window tests
 * enter the gate first and end with LicenseState.refresh, and the dialogs they open are answered
 * by a display timer (answerInTurn), armed before the menu item fires, whose recorded failures are
 * checked once that call returns. ItemRepository, MongoConnectionManager and the preferences are
 * shared singletons, so each test points the repository at a fresh temp file and removes what it
 * added.
 */
package t3.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bson.Document;
import org.bson.types.ObjectId;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import app.utils.BehindTheGate;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.ConnectionTreeNode;
import app.eldanex.gui.reschema.ReschemaDialog;
import app.tasks.DataMaskingTask;
import app.tasks.DayOfMonthField;
import app.tasks.ScriptTask;
import app.tasks.StoredTasks;
import app.utils.Feature;
import app.utils.LicenseState;
import app.utils.NameValidator;
import app.utils.export.formatoptions.ExportWriter;
import app.utils.export.formatoptions.ArgumentList;
import app.utils.CommandLineArgument;
import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.JsonExportOptions;
import de.bwaldvogel.mongo.MongoServer;
import standin.MongoServerStandIn;
import standin.MongodumpStandIn;
import t3.eldanex.gui.script.model.ScriptUnit;
import t3.gui.tasks.TasksTab;
import t3.utils.export.DocsTableView;
import t3.utils.export.writer.MongodumpRunner;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingRules;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingRunner;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingUnit;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingRule;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTechnique;
import t3.gui.tasks.TaskType;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.MongoConnectionManager;
import t3.utils.export.options.ExportFormat;
import t3.utils.export.unit.ExportUnit;
import t3.utils.export.writer.JsonDocumentWriter;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.sqlexport.model.MongoDataType;

class TasksTest {

    @Test
    void anExportTaskIsSavedListedRenamedRunAndDeleted() throws Exception {
        // Port 0 lets the server pick a free port, which is read back for the connection and the
        // client.
        final MongoServer server = MongoServerStandIn.start(0);
        final int port = server.getLocalAddress().getPort();
        final ConnectionInfo info = new ConnectionInfo();
        info.setName("tasks stand-in " + port);
        info.setHostAndPort("127.0.0.1", String.valueOf(port));
        final MongoConnectionManager connections = MongoConnectionManager.getInstance();
        // A fresh temp directory per run, so the store starts empty; the file is only named here,
        // not created.
        final Path store = Files.createTempDirectory("tasks").resolve(ItemRepository.FILE_NAME);
        final ItemRepository repository = ItemRepository.getInstance();
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + port)) {
            client.getDatabase("shop").getCollection("orders").insertMany(List.of(new Document("_id", 1), new Document("_id", 2)));
            connections.saveConnection(info);
            // Ends any gate left by other tests, so the edition is the one whose JSON refusal is
            // checked further down.
            LicenseState.refresh();
            // load comes before any insert, since it points the singleton repository at this
            // test's file.
            repository.load(store);
            final Path out = Files.createTempFile("orders", ".json");
            final ExportTask first = new ExportTask("orders nightly", info.getId(), "shop", "orders", ExportFormat.JSON, out.toString());
            final ExportTask second = new ExportTask("orders weekly", info.getId(), "shop", "orders", ExportFormat.CSV, out + ".csv");
            final CsvOptions csv = new CsvOptions();
            csv.delimiter = '|';
            second.withFormatOptions(csv);
            // A null parent and index -1 add both tasks at the top level; the listing below shows
            // them in insertion order.
            repository.insert(null, first, -1);
            repository.insert(null, second, -1);

            // Reloading from the file checks that the tasks and their options were written out,
            // not only held in memory.
            repository.load(store);
            assertEquals(List.of("orders nightly", "orders weekly"),
                    repository.childrenOf(null, false).stream().map(TaskFilter::getName).toList());
            // the saved CSV task exports with the wizard's options, not the defaults
            assertEquals('|', ((CsvOptions) ((ExportTask) repository.findById(second.getId())).buildUnit().getFormatOptions()).delimiter);
            // a saved mongodump task dumps with its saved arguments
            final Path dump = Files.createTempDirectory("dump");
            // The arguments name the database, the collection and the out directory; the task's
            // own target is that same directory.
            final ArgumentList args = new ArgumentList();
            args.add(new CommandLineArgument("--db", "shop"));
            args.add(new CommandLineArgument("--collection", "orders"));
            args.add(new CommandLineArgument("--out", dump.toString()));
            repository.insert(null, new ExportTask("orders dump", info.getId(), "shop", "orders", ExportFormat.MONGODUMP, dump.toString()).withFormatOptions(args), -1);
            repository.load(store);
            // The mongodump path setting is pointed at a java command that runs MongodumpStandIn
            // with this JVM and class path, so no external tool is needed; the dump is then read
            // back as BSON and must hold both orders.
            System.setProperty(MongodumpRunner.PATH_SETTING, Path.of(System.getProperty("java.home"), "bin", "java")
                    + " -cp " + System.getProperty("java.class.path") + " standin.MongodumpStandIn");
            final ExportTask dumpTask = (ExportTask) repository.getAll().stream().filter(t -> t.getName().equals("orders dump")).findFirst().orElseThrow();
            dumpTask.runNow();
            assertEquals(2, MongodumpStandIn.readBson(dump.resolve("shop").resolve("orders.bson")).size());
            // Deleted before the name checks below, which see only the first two tasks.
            repository.delete(dumpTask);
            final TaskFilter saved = repository.findById(first.getId());
            assertTrue(saved instanceof ExportTask);
            assertTrue(saved.getStatus());

            // Names are checked against siblings on the same level: the other task's name is
            // refused, while the task's own current name gives no errors.
            assertEquals(List.of("A task by the given name already exists at the current level."),
                    NameValidator.validateItemName(saved, "orders weekly"));
            assertEquals(List.of(), NameValidator.validateItemName(saved, "orders nightly"));
            // rename is written at once, as the reload right after shows.
            repository.rename(saved, "orders daily");
            repository.load(store);
            assertEquals("orders daily", repository.findById(first.getId()).getName());

            // the Free edition refuses the JSON export the task runs ...
            final ExportTask task = (ExportTask) repository.findById(first.getId());
            final IllegalStateException refused = assertThrows(IllegalStateException.class, task::runNow);
            assertEquals("Export to JSON is not available in " + LicenseState.getProductName() + ".", refused.getMessage());
            // ... behind the gate, its unit reads the task's collection into the task's file
            final ExportUnit unit = task.buildUnit();
            // The writer is built over the unit's output target directly, so runNow and its
            // edition check are not involved.
            try (ExportWriter writer = new ExportWriter(new OutputStreamWriter(unit.getOutputTarget().open(), StandardCharsets.UTF_8), true)) {
                assertEquals(2, JsonDocumentWriter.write(unit.getSource().documents(), (JsonExportOptions) unit.getFormatOptions(), writer));
            }
            // Either JSON spacing is accepted, and the file's text is the failure message, so a
            // mismatch shows what was written.
            assertTrue(Files.readString(out).contains("\"_id\": 2") || Files.readString(out).contains("\"_id\":2"), Files.readString(out));

            // Once the JSON task is gone, only the CSV task is left in the reloaded store; it is
            // removed too, so the singleton repository keeps none of this test's tasks.
            repository.delete(task);
            repository.load(store);
            assertEquals(List.of("orders weekly"), repository.getAll().stream().map(TaskFilter::getName).toList());
            repository.delete(repository.getAll().get(0));
        } finally {
            // Runs even when an assertion fails: the saved connection and any opened ones leave
            // the shared manager before the server stops.
            connections.deleteConnection(info.getId());
            connections.getOpenConnections().forEach(open -> connections.closeConnection(open.getId()));
            server.shutdownNow();
        }
    }

    @Test
    void aTaskStoreThatCannotBeReadIsNotSavedOver() throws Exception {
        final Path store = Files.createTempDirectory("tasks").resolve(ItemRepository.FILE_NAME);
        // The file holds JSON cut off after an opening bracket, so load cannot parse it.
        Files.writeString(store, "{\"items\": [");
        final ItemRepository repository = ItemRepository.getInstance();
        repository.load(store);
        // Inserting into a store that failed to load throws IOException and leaves the file
        // exactly as it was.
        assertThrows(java.io.IOException.class, () -> repository.insert(null, new TaskFolder("new"), -1));
        assertEquals("{\"items\": [", Files.readString(store));
        // Moves the singleton off the broken file before another test uses it.
        repository.load(store.resolveSibling("none.json"));
    }

    @Test
    void taskTypesRoundTripAndOnlyThoseWithoutAFeatureRunInTheFreeEdition() {
        // Each type must map back from its type string, while unknown and null strings give null;
        // with the edition reset, export and folder may be used but data masking and SQL migration
        // may not.
        LicenseState.refresh();
        for (TaskType type : TaskType.values()) {
            assertEquals(type, TaskType.fromType(type.getType()));
        }
        assertNull(TaskType.fromType("nope"));
        assertNull(TaskType.fromType(null));
        assertTrue(TaskType.EXPORT.canBeUsedWithCurrentLicense(true));
        assertTrue(TaskType.FOLDER.canBeUsedWithCurrentLicense(true));
        assertFalse(TaskType.DATA_MASKING.canBeUsedWithCurrentLicense(true));
        assertFalse(TaskType.MIGRATION_TO_SQL.canBeUsedWithCurrentLicense(true));
        assertEquals(Feature.SQL_MIGRATION, TaskType.MIGRATION_TO_SQL.getAppFeature());
        // Read-only and projected-out _id handling differ by type: reschema ignores both, CSV
        // import does not ignore read-only and export does not ignore a projected-out _id.
        assertFalse(TaskType.CSV_IMPORT.ignoreReadOnly());
        assertTrue(TaskType.RESCHEMA.ignoreReadOnly() && TaskType.RESCHEMA.ignoreIdFieldProjectedOut());
        assertFalse(TaskType.EXPORT.ignoreIdFieldProjectedOut());
    }

    @Test
    void dayOfMonthFieldsReadDaysLastAndRefuseWhatIsNoDay() {
        // 2024 is a leap year, so February 29 is its month's last day; April 30 is the last day of
        // April.
        final ZonedDateTime leapFebruary = ZonedDateTime.of(2024, 2, 29, 10, 0, 0, 0, ZoneOffset.UTC);
        final ZonedDateTime april30 = ZonedDateTime.of(2023, 4, 30, 10, 0, 0, 0, ZoneOffset.UTC);
        assertTrue(new DayOfMonthField("Last").matches(leapFebruary));
        // The day before is the 28th, which is not the last day of a leap February.
        assertFalse(new DayOfMonthField("Last").matches(leapFebruary.minusDays(1)));
        assertTrue(new DayOfMonthField("1, 29").matches(leapFebruary));
        assertTrue(new DayOfMonthField("*").matches(april30));
        assertFalse(new DayOfMonthField("31").matches(april30));
        // Entries are comma-separated and the field matches if any entry does, so 31,Last matches
        // April 30 through Last though April has no 31st.
        assertTrue(new DayOfMonthField("31,Last").matches(april30));
        // Zero, 32, text and the empty string each fail with IllegalArgumentException, the bad
        // text quoted in the message.
        for (String bad : List.of("0", "32", "x", "")) {
            final IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new DayOfMonthField(bad).matches(april30));
            assertEquals("invalid day: \"" + bad + "\"", e.getMessage());
        }
    }

    @Test
    void aDataMaskingTaskSurvivesItsMapAndItsCopyAndRefusesAnotherVersion() {
        final DataMaskingRules rules = new DataMaskingRules();
        final DataMaskingUnit unit = new DataMaskingUnit(java.util.UUID.randomUUID(), "shop", "people", "test", "people");
        final MaskingRule first = MaskingRule.create(MongoDataType.STRING, MaskingTechnique.SHOW_ONLY_FIRST_CHARACTERS, true);
        first.setOptions(new HashMap<>(Map.of("count", 2)));
        unit.setRules("name", List.of(first));
        unit.setRules("address.city", List.of(MaskingRule.create(MongoDataType.STRING, MaskingTechnique.NULL_OUT, false)));
        rules.getUnits().add(unit);
        rules.getSettings().dropTarget = false;
        final DataMaskingTask task = new DataMaskingTask("mask people", rules);

        // The stored map goes through BSON JSON and back, so the task must read back from the
        // types a JSON round trip produces.
        final Map<String, Object> map = Document.parse(new Document(task.toStoredMap()).toJson());
        final TaskFilter back = StoredTasks.fromMap(map);
        assertTrue(back instanceof DataMaskingTask);
        assertEquals(task.getId(), back.getId());
        assertEquals(rules.toMap(), ((DataMaskingTask) back).getDataMaskingJob().toMap());
        // The affected item is the unit's target database and collection joined by a dot: test and
        // people give test.people.
        assertEquals("test.people", back.getAffectedItems().get(0));

        final TaskFilter copy = task.copy();
        // The copy's id is a different object, while its rules map equals the source's.
        assertNotSame(task.getId(), copy.getId());
        assertEquals(rules.toMap(), ((DataMaskingTask) copy).getDataMaskingJob().toMap());

        // A map with no version still reads back as a data masking task; one with version 2 does
        // not.
        map.remove("version");
        assertTrue(StoredTasks.fromMap(map) instanceof DataMaskingTask);
        map.put("version", 2);
        assertFalse(StoredTasks.fromMap(map) instanceof DataMaskingTask);
    }

    @Test
    void maskingTechniquesChangeOnlyTheValuesTheySuit() {
        // A fixed seed makes the random techniques give the same output on every run.
        final Random random = new Random(7);
        final Map<String, Object> none = Map.of();
        // With count 2, the first two letters, Al, are kept and the other three starred; the
        // last-characters technique without options keeps one letter, e.
        assertEquals("Al***", MaskingTechnique.SHOW_ONLY_FIRST_CHARACTERS.apply("Alice", Map.of("count", 2), random));
        assertEquals("****e", MaskingTechnique.SHOW_ONLY_LAST_CHARACTERS.apply("Alice", none, random));
        assertEquals("*****", MaskingTechnique.MASK_ENTIRE_STRING.apply("Alice", none, random));
        // The regex [le] stars each l and e: Alice becomes A*ic*.
        assertEquals("A*ic*", MaskingTechnique.MASK_STRING_BY_REGEX.apply("Alice", Map.of("regex", "[le]"), random));
        assertEquals(5, ((String) MaskingTechnique.MASK_WITH_RANDOM_STRING.apply("Alice", none, random)).length());
        // Percentages keep the number's type: 100 plus 10 percent is the int 110, and 100L minus
        // 10 percent is the long 90.
        assertEquals(110, MaskingTechnique.ADD_PERCENTAGE_TO_NUMBER.apply(100, Map.of("percent", 10), random));
        assertEquals(90L, MaskingTechnique.SUBTRACT_PERCENTAGE_FROM_NUMBER.apply(100L, Map.of("percent", 10), random));
        assertEquals(false, MaskingTechnique.NEGATE_BOOLEAN_VALUE.apply(true, none, random));
        // The date option is read as milliseconds, so 5 gives new Date(5) whatever the input date
        // is.
        assertEquals(new Date(5), MaskingTechnique.FIXED_DATE.apply(new Date(0), Map.of("date", 5), random));
        assertTrue(MaskingTechnique.GENERATE_NEW_OBJECT_ID.apply(new ObjectId(), none, random) instanceof ObjectId);
        // A technique that does not suit the value returns it unchanged, so a string mask on 42
        // gives 42; EXCLUDE_FIELD returns the REMOVE marker instead of a value.
        assertEquals(42, MaskingTechnique.MASK_ENTIRE_STRING.apply(42, none, random));
        assertEquals(MaskingTechnique.REMOVE, MaskingTechnique.EXCLUDE_FIELD.apply("x", none, random));

        // mask updates the documents in this list, as the checks read them back from it; the
        // second document's name is a number, so the string rule leaves it.
        final List<Document> docs = new ArrayList<>(List.of(
                new Document("name", "Alice").append("address", new Document("city", "Bonn")).append("age", 30),
                new Document("name", 7)));
        // The dotted key reaches into the nested document, and EXCLUDE_FIELD removes city, leaving
        // address as an empty document; age has no rule and stays.
        DataMaskingRunner.mask(docs, Map.of(
                "name", List.of(MaskingRule.create(MongoDataType.STRING, MaskingTechnique.MASK_ENTIRE_STRING, false)),
                "address.city", List.of(MaskingRule.create(MongoDataType.STRING, MaskingTechnique.EXCLUDE_FIELD, false))), random);
        assertEquals(new Document("name", "*****").append("address", new Document()).append("age", 30), docs.get(0));
        assertEquals(new Document("name", 7), docs.get(1));
    }

    @Test
    void reschemaRulesMoveAndRemoveFieldsIntoTheTargetAndTheFreeEditionRefusesTheTask() throws Exception {
        // Each line is old -> new: blank lines are skipped, spaces are trimmed, and an empty right
        // side gives an empty target, which the run below treats as removal.
        assertEquals(Map.of("address.city", "city", "tmp", ""), ReschemaDialog.parseRules("address.city -> city\n\n tmp -> \n"));
        // A line without an arrow fails with its trimmed text in the message; an empty left side
        // fails as well.
        final IllegalArgumentException bad = assertThrows(IllegalArgumentException.class, () -> ReschemaDialog.parseRules("a -> b\n bad line \n"));
        assertEquals("Not a rule (old.path -> new.path): bad line", bad.getMessage());
        assertThrows(IllegalArgumentException.class, () -> ReschemaDialog.parseRules(" -> b"));

        final MongoServer server = MongoServerStandIn.start(0);
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort())) {
            final Document ann = new Document("_id", 1).append("name", "Ann").append("tmp", 1).append("address", new Document("city", "Bonn").append("zip", "53111"));
            client.getDatabase("shop").getCollection("people").insertMany(List.of(ann, new Document("_id", 2).append("name", "Bob")));
            // A ConnectionConfig over the test's own client lets run work without a saved
            // connection.
            final ConnectionConfig connection = new ConnectionConfig(new ConnectionInfo(), client);
            // run returns the number of documents written to the target collection: both people.
            assertEquals(2, ReschemaDialog.run(connection, "shop", "people", "people2",
                    ReschemaDialog.parseRules("address.city -> place.city\nname -> person.name\ntmp ->"), false));
            // Moved fields leave their old place and are nested under the new path, tmp is dropped
            // and address keeps zip; Bob has no address or tmp, so only person.name is written for
            // him.
            assertEquals(List.of(new Document("_id", 1).append("address", new Document("zip", "53111"))
                            .append("place", new Document("city", "Bonn")).append("person", new Document("name", "Ann")),
                    new Document("_id", 2).append("person", new Document("name", "Bob"))),
                    client.getDatabase("shop").getCollection("people2").find().sort(new Document("_id", 1)).into(new ArrayList<>()));
            // The source collection is left unchanged.
            assertEquals(ann, client.getDatabase("shop").getCollection("people").find(new Document("_id", 1)).first());
        } finally {
            server.shutdownNow();
        }

        // Turns off the exit confirmation, so closing the window in finally does not wait on a
        // prompt.
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        LicenseState.refresh();
        final AppWindow window = AppWindow.create(Display.getDefault());
        try {
            final List<String> told = new ArrayList<>();
            // A one-element array lets the lambda schedule itself again, which a plain local
            // variable could not.
            final Runnable[] poll = new Runnable[1];
            // Every 50 ms, looks for a visible shell other than the main one, records its title
            // and closes it, and stops rescheduling once one is found.
            poll[0] = () -> {
                for (Shell open : Display.getDefault().getShells()) {
                    if (open.isVisible() && open != window.getShell()) {
                        told.add(open.getText());
                        open.close();
                        return;
                    }
                }
                Display.getDefault().timerExec(50, poll[0]);
            };
            Display.getDefault().timerExec(50, poll[0]);
            // With the edition reset, opening a reschema task shows a message titled with the
            // product name, which the poll records.
            window.openTask(TaskType.RESCHEMA);
            assertEquals(List.of(LicenseState.getProductName()), told);
        } finally {
            window.getShell().close();
        }
    }

    /** Behind the gate: this test's own call sets the running edition to Enterprise in memory (LicenseState.refresh ends it). */
    private static AppWindow openBehindTheGate() throws Exception {
        BehindTheGate.enter();
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        // connections other tests left open (their servers stopped) are not loaded into this window's tree
        MongoConnectionManager.getInstance().getOpenConnections().forEach(open -> MongoConnectionManager.getInstance().closeConnection(open.getId()));
        return AppWindow.create(Display.getDefault());
    }

    /** Connects the window to the stand-in (a saved connection, as the connection dialog makes it). */
    private static ConnectionInfo connect(final AppWindow window, final MongoServer server) throws Exception {
        final ConnectionInfo info = new ConnectionInfo();
        info.setName("tasks window stand-in");
        info.setHostAndPort("127.0.0.1", String.valueOf(server.getLocalAddress().getPort()));
        MongoConnectionManager.getInstance().saveConnection(info);
        window.connect(info);
        // The tree may gain its root only after more events are processed, so the display is
        // pumped until it does.
        waitFor(() -> !window.getConnectionTree().getRoots().isEmpty());
        return info;
    }

    private static void close(final AppWindow window, final ConnectionInfo info) {
        // Removes every open connection and the saved one if given, closes the window and resets
        // the edition, undoing openBehindTheGate and connect.
        MongoConnectionManager.getInstance().getOpenConnections().forEach(open -> MongoConnectionManager.getInstance().closeConnection(open.getId()));
        if (info != null) {
            MongoConnectionManager.getInstance().deleteConnection(info.getId());
        }
        window.getShell().close();
        LicenseState.refresh();
    }

    private static ConnectionTreeNode node(final AppWindow window, final String... path) {
        // Walks from the first root by child names, database then collection; a missing name gives
        // null, which lets waitFor poll until a node appears.
        ConnectionTreeNode node = window.getConnectionTree().getRoots().get(0);
        for (String name : path) {
            node = node.getChildNodes().stream().filter(n -> n.getName().equals(name)).findFirst().orElse(null);
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    private static MenuItem menuItem(final AppWindow window, final String menu, final String label) {
        // Mnemonic ampersands are stripped, so labels compare as they read.
        final MenuItem top = Arrays.stream(window.getShell().getMenuBar().getItems()).filter(i -> i.getText().replace("&", "").equals(menu))
                .findFirst().orElseThrow();
        // The Show event is sent first, so that items the menu fills or updates on show are
        // present.
        top.getMenu().notifyListeners(SWT.Show, new Event());
        return Arrays.stream(top.getMenu().getItems()).filter(i -> i.getText().replace("&", "").equals(label)).findFirst().orElseThrow();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Control> T find(final Composite parent, final Class<T> type, final Predicate<T> test) {
        // Depth first: a matching child is returned before its own children are searched, so the
        // first match in tree order wins; null if none matches.
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child) && test.test((T) child)) {
                return (T) child;
            }
            final T found = child instanceof Composite composite ? find(composite, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void press(final Composite parent, final String label) {
        // If no button has the label, find gives null and this throws, which fails the test or is
        // kept by answerInTurn.
        find(parent, Button.class, b -> b.getText().replace("&", "").equals(label)).notifyListeners(SWT.Selection, new Event());
    }

    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        // Pumps the display for up to 20 seconds, sleeping 20 ms whenever there is nothing to
        // dispatch, then fails with a message if the condition still does not hold.
        final long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!Display.getDefault().readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        assertTrue(condition.getAsBoolean(), "condition not met in time");
    }

    /** Answers the dialogs in turn as they open (each known by the test); what fails in an answer is kept. */
    private static List<Throwable> answerInTurn(final List<Predicate<Shell>> dialogs, final List<Consumer<Shell>> answers) {
        final List<Throwable> failures = new ArrayList<>();
        final List<Shell> answered = new ArrayList<>();
        final Runnable[] poll = new Runnable[1];
        // Each tick stops once every answer has run; otherwise it queues the next tick before
        // answering, so an answer that blocks on a nested dialog still leaves a tick to answer
        // that dialog.
        poll[0] = () -> {
            if (answered.size() == answers.size()) {
                return;
            }
            Display.getDefault().timerExec(50, poll[0]);
            for (Shell shell : Display.getDefault().getShells()) {
                // Dialogs are taken strictly in order: only the predicate for the next unanswered
                // index is tried, and shells already answered are skipped, so a dialog still open
                // is not answered twice.
                if (shell.isVisible() && !answered.contains(shell) && dialogs.get(answered.size()).test(shell)) {
                    answered.add(shell);
                    try {
                        answers.get(answered.size() - 1).accept(shell);
                    } catch (Throwable e) {
                        failures.add(e);
                        shell.close();
                    }
                    return;
                }
            }
        };
        // The first tick is armed and the list returned at once, to be filled as the dialogs open.
        Display.getDefault().timerExec(50, poll[0]);
        return failures;
    }

    private static Predicate<Shell> titled(final String title) {
        return shell -> shell.getText().equals(title);
    }

    @Test
    void aNewScriptTaskIsMadeFromTheFileMenuWithATypedOutputPathSavedAndRunFromTheTasksTab() throws Exception {
        final MongoServer server = MongoServerStandIn.start(0);
        // Only the directory is created; count.txt is written by the script run.
        final Path out = Files.createTempDirectory("script").resolve("count.txt");
        final ItemRepository repository = ItemRepository.getInstance();
        repository.load(Files.createTempDirectory("tasks").resolve(ItemRepository.FILE_NAME));
        final AppWindow window = openBehindTheGate();
        ConnectionInfo info = null;
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort())) {
            client.getDatabase("shop").getCollection("orders").insertMany(List.of(new Document("_id", 1), new Document("_id", 2)));
            info = connect(window, server);
            // Three dialogs in order: the script task editor, then the source picker and the save
            // dialog, which open from within the editor's answer when it presses Add... and Save
            // task....
            final List<Throwable> failures = answerInTurn(List.of(titled("IntelliShell Script Task"), titled("IntelliShell Script"), titled("Save task")),
                    List.of(editor -> {
                        press(editor, "Add...");
                        // The only multi-line text in the editor takes the script.
                        find(editor, Text.class, t -> (t.getStyle() & SWT.MULTI) != 0).setText("db.orders.countDocuments()");
                        final Text output = find(editor, Text.class, t -> t.getMessage().startsWith("Output file"));
                        // as typed: "/" names no file yet
                        for (String typed : List.of("/", out.getParent() + "/", out.toString())) {
                            // Each setText fires the text's modify handling as typing would,
                            // ending with the full file path.
                            output.setText(typed);
                        }
                        press(editor, "Save task...");
                        press(editor, "Close");
                    }, source -> {
                        final Tree tree = find(source, Tree.class, t -> true);
                        // The tree is filled from the server after the dialog opens, so events are
                        // pumped for up to 10 seconds until the first root has children; shop is
                        // then picked.
                        final long end = System.currentTimeMillis() + 10_000;
                        while ((tree.getItemCount() == 0 || tree.getItem(0).getItemCount() == 0) && System.currentTimeMillis() < end) {
                            Display.getDefault().readAndDispatch();
                        }
                        select(tree, Arrays.stream(tree.getItem(0).getItems()).filter(i -> i.getText().equals("shop")).findFirst().orElseThrow());
                        press(source, "OK");
                    }, save -> {
                        find(save, Text.class, t -> true).setText("count orders");
                        press(save, "OK");
                    }));
            menuItem(window, "File", "New IntelliShell Script Task...").notifyListeners(SWT.Selection, new Event());
            assertEquals(List.of(), failures);
            final ScriptTask task = (ScriptTask) repository.getAll().stream().filter(t -> t.getName().equals("count orders")).findFirst().orElseThrow();
            // The saved task's first unit targets the full typed path, not one of the partial
            // texts before it.
            assertEquals(out, ((DocsTableView) ((ScriptUnit) task.getJob().getUnits().get(0)).getTarget().getContainer()).getPath());

            final String mongosh = System.getenv("MONGOSH_PATH");
            // The rest needs a real mongosh: without MONGOSH_PATH the test is skipped from here,
            // and its cleanup still runs.
            Assumptions.assumeTrue(mongosh != null, "MONGOSH_PATH is not set");
            AiSettingsAccess.get().preferences().put("mongoshPath", mongosh);
            menuItem(window, "File", "Open Tasks").notifyListeners(SWT.Selection, new Event());
            // The tasks tree is told apart from the window's other trees by its first root, Local
            // resources.
            final Tree tasks = find(window.getShell(), Tree.class, t -> t.getItemCount() > 0 && t.getItem(0).getText().equals("Local resources"));
            select(tasks, Arrays.stream(tasks.getItem(0).getItems()).filter(i -> i.getText().equals("count orders")).findFirst().orElseThrow());
            final List<String> told = new ArrayList<>();
            // The done dialog is recognised by its label, not its title.
            final List<Throwable> ran = answerInTurn(List.of(shell -> find(shell, Label.class, l -> l.getText().startsWith("The output was written")) != null),
                    List.of(done -> {
                        told.add(find(done, Label.class, l -> l.getText().startsWith("The output")).getText());
                        done.close();
                    }));
            // The tab's Run opens a dialog titled Run count orders, found among the open shells;
            // its own Run starts the script, and the done dialog comes later, so the test waits
            // for the answer to record it.
            press(find(window.getShell(), TasksTab.class, t -> true), "Run");
            final Shell run = Arrays.stream(Display.getDefault().getShells()).filter(titled("Run count orders")).findFirst().orElseThrow();
            press(run, "Run");
            waitFor(() -> !told.isEmpty());
            assertEquals(List.of(), ran);
            assertEquals(List.of("The output was written to " + out + "."), told);
            // countDocuments on the two orders writes 2.
            assertEquals("2", Files.readString(out).trim());
        } finally {
            // toList copies the matches, so deleting does not change the stream's source; the
            // checked IOException is wrapped to leave the lambda.
            repository.getAll().stream().filter(t -> t.getName().equals("count orders")).toList().forEach(t -> {
                try {
                    repository.delete(t);
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            });
            // info stays null if connecting failed, and close then skips deleting it.
            close(window, info);
            server.shutdownNow();
        }
    }

    private static void select(final Tree tree, final TreeItem item) {
        // setSelection notifies no listeners, so a Selection event carrying the item is sent as a
        // click would.
        tree.setSelection(item);
        final Event event = new Event();
        event.item = item;
        tree.notifyListeners(SWT.Selection, event);
    }

    @Test
    void fileLoadTaskListsTheSavedTasksAndShowsThePickedOneOnTheTasksTab() throws Exception {
        final ItemRepository repository = ItemRepository.getInstance();
        repository.load(Files.createTempDirectory("tasks").resolve(ItemRepository.FILE_NAME));
        // The connection ids are random and match no saved connection; only listing and loading
        // the tasks is tested.
        repository.insert(null, new ExportTask("orders nightly", java.util.UUID.randomUUID(), "shop", "orders", ExportFormat.JSON, "orders.json"), -1);
        repository.insert(null, new ExportTask("orders weekly", java.util.UUID.randomUUID(), "shop", "orders", ExportFormat.JSON, "orders.json"), -1);
        final AppWindow window = openBehindTheGate();
        try {
            menuItem(window, "File", "Open Tasks").notifyListeners(SWT.Selection, new Event());
            final List<String> listed = new ArrayList<>();
            // The picker lists the top-level tasks and picks the second; the schedule dialog that
            // follows is closed unanswered.
            final List<Throwable> failures = answerInTurn(List.of(titled("Load task"), titled("Schedule orders weekly")), List.of(picker -> {
                final TreeItem root = find(picker, Tree.class, t -> true).getItem(0);
                Arrays.stream(root.getItems()).forEach(i -> listed.add(i.getText()));
                select(root.getParent(), Arrays.stream(root.getItems()).filter(i -> i.getText().equals("orders weekly")).findFirst().orElseThrow());
                press(picker, "OK");
            }, Shell::close));
            // The Load submenu is shown as well, so its items are present before Load task is
            // fired.
            final org.eclipse.swt.widgets.Menu load = menuItem(window, "File", "Load").getMenu();
            load.notifyListeners(SWT.Show, new Event());
            Arrays.stream(load.getItems()).filter(i -> i.getText().replace("&", "").equals("Load task")).findFirst().orElseThrow()
                    .notifyListeners(SWT.Selection, new Event());
            assertEquals(List.of(), failures);
            assertEquals(List.of("orders nightly", "orders weekly"), listed);
            final TasksTab tab = find(window.getShell(), TasksTab.class, t -> true);
            // The tab's first text holds the picked task's name.
            assertEquals("orders weekly", find(tab, Text.class, t -> true).getText());
        } finally {
            // A copy of the list is walked, since delete changes the repository.
            for (TaskFilter task : List.copyOf(repository.getAll())) {
                repository.delete(task);
            }
            close(window, null);
        }
    }

    @Test
    void closingTheWindowWithTheTasksTabOpenDisposesTheTabWithoutAnError() throws Exception {
        final AppWindow window = openBehindTheGate();
        try {
            menuItem(window, "File", "Open Tasks").notifyListeners(SWT.Selection, new Event());
            final TasksTab tab = find(window.getShell(), TasksTab.class, t -> true);
            // the tab's dispose listener asks the window to drop its tasks listener
            window.getShell().close();
            // Closing the shell disposes its children, the tab among them.
            assertTrue(tab.isDisposed());
        } finally {
            // The edition is reset even if closing the window failed.
            LicenseState.refresh();
        }
    }

    @Test
    void aReschemaTargetShowsInTheConnectionTreeAtOnce() throws Exception {
        final MongoServer server = MongoServerStandIn.start(0);
        final AppWindow window = openBehindTheGate();
        ConnectionInfo info = null;
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort())) {
            client.getDatabase("shop").getCollection("people").insertMany(List.of(new Document("_id", 1).append("name", "Ann"), new Document("_id", 2)));
            info = connect(window, server);
            // Selecting the collection node makes the Collection menu act on shop.people, as the
            // dialog title shows.
            window.getConnectionTree().getViewer().setSelection(new StructuredSelection(node(window, "shop", "people").getData()));
            final List<String> told = new ArrayList<>();
            final List<Throwable> failures = answerInTurn(List.of(titled("Reschema shop.people"), titled("Reschema")), List.of(dialog -> {
                // The target name field starts as people_reschema and is changed to people2.
                find(dialog, Text.class, t -> t.getText().equals("people_reschema")).setText("people2");
                find(dialog, Text.class, t -> (t.getStyle() & SWT.MULTI) != 0).setText("name -> person.name");
                press(dialog, "OK");
            }, done -> {
                told.add(find(done, Label.class, l -> l.getText().contains("documents written")).getText());
                done.close();
            }));
            menuItem(window, "Collection", "Reschema...").notifyListeners(SWT.Selection, new Event());
            assertEquals(List.of(), failures);
            assertEquals(List.of("2 documents written to shop.people2."), told);
            // The new collection must then appear in the tree without any refresh by the test,
            // polled until it does.
            waitFor(() -> node(window, "shop", "people2") != null);
        } finally {
            close(window, info);
            server.shutdownNow();
        }
    }
}
