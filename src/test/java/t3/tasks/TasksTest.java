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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.reschema.ReschemaDialog;
import app.tasks.DataMaskingTask;
import app.tasks.DayOfMonthField;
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
        final MongoServer server = MongoServerStandIn.start(0);
        final int port = server.getLocalAddress().getPort();
        final ConnectionInfo info = new ConnectionInfo();
        info.setName("tasks stand-in " + port);
        info.setHostAndPort("127.0.0.1", String.valueOf(port));
        final MongoConnectionManager connections = MongoConnectionManager.getInstance();
        final Path store = Files.createTempDirectory("tasks").resolve(ItemRepository.FILE_NAME);
        final ItemRepository repository = ItemRepository.getInstance();
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + port)) {
            client.getDatabase("shop").getCollection("orders").insertMany(List.of(new Document("_id", 1), new Document("_id", 2)));
            connections.saveConnection(info);
            LicenseState.refresh();
            repository.load(store);
            final Path out = Files.createTempFile("orders", ".json");
            final ExportTask first = new ExportTask("orders nightly", info.getId(), "shop", "orders", ExportFormat.JSON, out.toString());
            final ExportTask second = new ExportTask("orders weekly", info.getId(), "shop", "orders", ExportFormat.CSV, out + ".csv");
            final CsvOptions csv = new CsvOptions();
            csv.delimiter = '|';
            second.withFormatOptions(csv);
            repository.insert(null, first, -1);
            repository.insert(null, second, -1);

            repository.load(store);
            assertEquals(List.of("orders nightly", "orders weekly"),
                    repository.childrenOf(null, false).stream().map(TaskFilter::getName).toList());
            // the saved CSV task exports with the wizard's options, not the defaults
            assertEquals('|', ((CsvOptions) ((ExportTask) repository.findById(second.getId())).buildUnit().getFormatOptions()).delimiter);
            // a saved mongodump task dumps with its saved arguments
            final Path dump = Files.createTempDirectory("dump");
            final ArgumentList args = new ArgumentList();
            args.add(new CommandLineArgument("--db", "shop"));
            args.add(new CommandLineArgument("--collection", "orders"));
            args.add(new CommandLineArgument("--out", dump.toString()));
            repository.insert(null, new ExportTask("orders dump", info.getId(), "shop", "orders", ExportFormat.MONGODUMP, dump.toString()).withFormatOptions(args), -1);
            repository.load(store);
            System.setProperty(MongodumpRunner.PATH_SETTING, Path.of(System.getProperty("java.home"), "bin", "java")
                    + " -cp " + System.getProperty("java.class.path") + " standin.MongodumpStandIn");
            final ExportTask dumpTask = (ExportTask) repository.getAll().stream().filter(t -> t.getName().equals("orders dump")).findFirst().orElseThrow();
            dumpTask.runNow();
            assertEquals(2, MongodumpStandIn.readBson(dump.resolve("shop").resolve("orders.bson")).size());
            repository.delete(dumpTask);
            final TaskFilter saved = repository.findById(first.getId());
            assertTrue(saved instanceof ExportTask);
            assertTrue(saved.getStatus());

            assertEquals(List.of("A task by the given name already exists at the current level."),
                    NameValidator.validateItemName(saved, "orders weekly"));
            assertEquals(List.of(), NameValidator.validateItemName(saved, "orders nightly"));
            repository.rename(saved, "orders daily");
            repository.load(store);
            assertEquals("orders daily", repository.findById(first.getId()).getName());

            // the Free edition refuses the JSON export the task runs ...
            final ExportTask task = (ExportTask) repository.findById(first.getId());
            final IllegalStateException refused = assertThrows(IllegalStateException.class, task::runNow);
            assertEquals("Export to JSON is not available in " + LicenseState.getProductName() + ".", refused.getMessage());
            // ... behind the gate, its unit reads the task's collection into the task's file
            final ExportUnit unit = task.buildUnit();
            try (ExportWriter writer = new ExportWriter(new OutputStreamWriter(unit.getOutputTarget().open(), StandardCharsets.UTF_8), true)) {
                assertEquals(2, JsonDocumentWriter.write(unit.getSource().documents(), (JsonExportOptions) unit.getFormatOptions(), writer));
            }
            assertTrue(Files.readString(out).contains("\"_id\": 2") || Files.readString(out).contains("\"_id\":2"), Files.readString(out));

            repository.delete(task);
            repository.load(store);
            assertEquals(List.of("orders weekly"), repository.getAll().stream().map(TaskFilter::getName).toList());
            repository.delete(repository.getAll().get(0));
        } finally {
            connections.deleteConnection(info.getId());
            connections.getOpenConnections().forEach(open -> connections.closeConnection(open.getId()));
            server.shutdownNow();
        }
    }

    @Test
    void taskTypesRoundTripAndOnlyThoseWithoutAFeatureRunInTheFreeEdition() {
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
        assertFalse(TaskType.CSV_IMPORT.ignoreReadOnly());
        assertTrue(TaskType.RESCHEMA.ignoreReadOnly() && TaskType.RESCHEMA.ignoreIdFieldProjectedOut());
        assertFalse(TaskType.EXPORT.ignoreIdFieldProjectedOut());
    }

    @Test
    void dayOfMonthFieldsReadDaysLastAndRefuseWhatIsNoDay() {
        final ZonedDateTime leapFebruary = ZonedDateTime.of(2024, 2, 29, 10, 0, 0, 0, ZoneOffset.UTC);
        final ZonedDateTime april30 = ZonedDateTime.of(2023, 4, 30, 10, 0, 0, 0, ZoneOffset.UTC);
        assertTrue(new DayOfMonthField("Last").matches(leapFebruary));
        assertFalse(new DayOfMonthField("Last").matches(leapFebruary.minusDays(1)));
        assertTrue(new DayOfMonthField("1, 29").matches(leapFebruary));
        assertTrue(new DayOfMonthField("*").matches(april30));
        assertFalse(new DayOfMonthField("31").matches(april30));
        assertTrue(new DayOfMonthField("31,Last").matches(april30));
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

        final Map<String, Object> map = Document.parse(new Document(task.toStoredMap()).toJson());
        final TaskFilter back = StoredTasks.fromMap(map);
        assertTrue(back instanceof DataMaskingTask);
        assertEquals(task.getId(), back.getId());
        assertEquals(rules.toMap(), ((DataMaskingTask) back).getDataMaskingJob().toMap());
        assertEquals("test.people", back.getAffectedItems().get(0));

        final TaskFilter copy = task.copy();
        assertNotSame(task.getId(), copy.getId());
        assertEquals(rules.toMap(), ((DataMaskingTask) copy).getDataMaskingJob().toMap());

        map.remove("version");
        assertTrue(StoredTasks.fromMap(map) instanceof DataMaskingTask);
        map.put("version", 2);
        assertFalse(StoredTasks.fromMap(map) instanceof DataMaskingTask);
    }

    @Test
    void maskingTechniquesChangeOnlyTheValuesTheySuit() {
        final Random random = new Random(7);
        final Map<String, Object> none = Map.of();
        assertEquals("Al***", MaskingTechnique.SHOW_ONLY_FIRST_CHARACTERS.apply("Alice", Map.of("count", 2), random));
        assertEquals("****e", MaskingTechnique.SHOW_ONLY_LAST_CHARACTERS.apply("Alice", none, random));
        assertEquals("*****", MaskingTechnique.MASK_ENTIRE_STRING.apply("Alice", none, random));
        assertEquals("A*ic*", MaskingTechnique.MASK_STRING_BY_REGEX.apply("Alice", Map.of("regex", "[le]"), random));
        assertEquals(5, ((String) MaskingTechnique.MASK_WITH_RANDOM_STRING.apply("Alice", none, random)).length());
        assertEquals(110, MaskingTechnique.ADD_PERCENTAGE_TO_NUMBER.apply(100, Map.of("percent", 10), random));
        assertEquals(90L, MaskingTechnique.SUBTRACT_PERCENTAGE_FROM_NUMBER.apply(100L, Map.of("percent", 10), random));
        assertEquals(false, MaskingTechnique.NEGATE_BOOLEAN_VALUE.apply(true, none, random));
        assertEquals(new Date(5), MaskingTechnique.FIXED_DATE.apply(new Date(0), Map.of("date", 5), random));
        assertTrue(MaskingTechnique.GENERATE_NEW_OBJECT_ID.apply(new ObjectId(), none, random) instanceof ObjectId);
        assertEquals(42, MaskingTechnique.MASK_ENTIRE_STRING.apply(42, none, random));
        assertEquals(MaskingTechnique.REMOVE, MaskingTechnique.EXCLUDE_FIELD.apply("x", none, random));

        final List<Document> docs = new ArrayList<>(List.of(
                new Document("name", "Alice").append("address", new Document("city", "Bonn")).append("age", 30),
                new Document("name", 7)));
        DataMaskingRunner.mask(docs, Map.of(
                "name", List.of(MaskingRule.create(MongoDataType.STRING, MaskingTechnique.MASK_ENTIRE_STRING, false)),
                "address.city", List.of(MaskingRule.create(MongoDataType.STRING, MaskingTechnique.EXCLUDE_FIELD, false))), random);
        assertEquals(new Document("name", "*****").append("address", new Document()).append("age", 30), docs.get(0));
        assertEquals(new Document("name", 7), docs.get(1));
    }

    @Test
    void reschemaRulesMoveAndRemoveFieldsIntoTheTargetAndTheFreeEditionRefusesTheTask() throws Exception {
        assertEquals(Map.of("address.city", "city", "tmp", ""), ReschemaDialog.parseRules("address.city -> city\n\n tmp -> \n"));
        final IllegalArgumentException bad = assertThrows(IllegalArgumentException.class, () -> ReschemaDialog.parseRules("a -> b\n bad line \n"));
        assertEquals("Not a rule (old.path -> new.path): bad line", bad.getMessage());
        assertThrows(IllegalArgumentException.class, () -> ReschemaDialog.parseRules(" -> b"));

        final MongoServer server = MongoServerStandIn.start(0);
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort())) {
            final Document ann = new Document("_id", 1).append("name", "Ann").append("tmp", 1).append("address", new Document("city", "Bonn").append("zip", "53111"));
            client.getDatabase("shop").getCollection("people").insertMany(List.of(ann, new Document("_id", 2).append("name", "Bob")));
            final ConnectionConfig connection = new ConnectionConfig(new ConnectionInfo(), client);
            assertEquals(2, ReschemaDialog.run(connection, "shop", "people", "people2",
                    ReschemaDialog.parseRules("address.city -> place.city\nname -> person.name\ntmp ->"), false));
            assertEquals(List.of(new Document("_id", 1).append("address", new Document("zip", "53111"))
                            .append("place", new Document("city", "Bonn")).append("person", new Document("name", "Ann")),
                    new Document("_id", 2).append("person", new Document("name", "Bob"))),
                    client.getDatabase("shop").getCollection("people2").find().sort(new Document("_id", 1)).into(new ArrayList<>()));
            assertEquals(ann, client.getDatabase("shop").getCollection("people").find(new Document("_id", 1)).first());
        } finally {
            server.shutdownNow();
        }

        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        LicenseState.refresh();
        final AppWindow window = AppWindow.create(Display.getDefault());
        try {
            final List<String> told = new ArrayList<>();
            final Runnable[] poll = new Runnable[1];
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
            window.openTask(TaskType.RESCHEMA);
            assertEquals(List.of(LicenseState.getProductName()), told);
        } finally {
            window.getShell().close();
        }
    }
}
