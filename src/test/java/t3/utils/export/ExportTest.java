/*
 * Tests export parts without the main window: an ExportUnit running mongodump through
 * MongodumpStandIn, the gate that refuses formats, the CSV writer called directly, and equality
 * and map round trips of option objects. One server and client are shared by all tests, started in
 * startServer and closed in stopServer. The tests only read the orders collection.
 */
package t3.utils.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.utils.CommandLineArgument;
import app.utils.LicenseState;
import app.utils.export.formatoptions.ArgumentList;
import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.ExportWriter;
import app.utils.export.formatoptions.SqlExportOptions;
import de.bwaldvogel.mongo.MongoServer;
import standin.MongoServerStandIn;
import standin.MongodumpStandIn;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.utils.export.options.ExportFormat;
import t3.utils.export.options.ExportOptionsFactory;
import t3.utils.export.source.CollectionSource;
import t3.utils.export.unit.ExportUnit;
import t3.utils.export.writer.CsvDocumentWriter;
import t3.utils.export.writer.MongodumpRunner;

class ExportTest {

    private static MongoServer server;
    private static MongoClient client;
    private static ConnectionConfig connection;

    @BeforeAll
    static void startServer() {
        server = MongoServerStandIn.start(0);
        final int port = server.getLocalAddress().getPort();
        client = MongoClients.create("mongodb://127.0.0.1:" + port);
        // Ann's name holds the delimiter and double quotes to test CSV quoting. address is nested,
        // tags is an array and when is a date. Bob's document has neither tags nor when.
        client.getDatabase("shop").getCollection("orders").insertMany(List.of(
                new Document("_id", 1).append("name", "Ann; \"A\"").append("address", new Document("city", "Bonn"))
                        .append("tags", List.of("x", "y")).append("when", new Date(0)),
                new Document("_id", 2).append("name", "Bob").append("address", new Document("city", "Köln"))));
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

    @Test
    void mongodumpThroughTheExportUnitWritesARestorableDump() throws Exception {
        final Path out = Files.createTempDirectory("dump");
        // Points MongodumpRunner at a child JVM running MongodumpStandIn with this test's class
        // path. The system property stays set for the rest of the JVM.
        System.setProperty(MongodumpRunner.PATH_SETTING, Path.of(System.getProperty("java.home"), "bin", "java")
                + " -cp " + System.getProperty("java.class.path") + " standin.MongodumpStandIn");
        // These are the --db, --collection and --out options that mongodump takes, naming one
        // collection and an output folder.
        final ArgumentList arguments = new ArgumentList();
        arguments.add(new CommandLineArgument("--db", "shop"));
        arguments.add(new CommandLineArgument("--collection", "orders"));
        arguments.add(new CommandLineArgument("--out", out.toString()));
        final ExportUnit unit = new ExportUnit(new CollectionSource(connection, "shop", "orders"), ExportFormat.MONGODUMP, arguments, null);

        // validate returns null when the unit may run, and a message otherwise, as the next test
        // shows.
        assertNull(unit.validate());
        unit.run();

        // The dump lays files out as out/<db>/<collection>.bson. readBson parses the file back for
        // comparison with the live collection.
        final List<Document> restored = MongodumpStandIn.readBson(out.resolve("shop").resolve("orders.bson"));
        assertEquals(client.getDatabase("shop").getCollection("orders").find().into(new java.util.ArrayList<>()), restored);
    }

    @Test
    void theFreeEditionRefusesTheFormatsItLacksAndTheCsvWriterWritesBehindTheGate() throws Exception {
        final ExportUnit json = new ExportUnit(new CollectionSource(connection, "shop", "orders"), ExportFormat.JSON, null,
                OutputTargets.forFile(Files.createTempFile("export", ".json")));
        // validate refuses the JSON unit with a message naming the format.
        assertEquals("Export to JSON is not available in Orbis Workbench.", json.validate());
        // queryEnabled is off for aggregation options and on for find options.
        assertEquals(false, ExportOptionsFactory.createAggregationOptions().queryEnabled.get());
        assertEquals(true, ExportOptionsFactory.createFindOptions().queryEnabled.get());

        final CsvOptions options = new CsvOptions();
        options.delimiter = ';';
        final StringWriter text = new StringWriter();
        // The true flag asks for Unix line ends, which is why the text is split on "\n" below.
        try (ExportWriter out = new ExportWriter(text, true)) {
            final List<Document> docs = new CollectionSource(connection, "shop", "orders").documents().into(new java.util.ArrayList<>());
            // write returns the number of documents written: 2 here.
            assertEquals(2, CsvDocumentWriter.write(docs, options, out));
        }
        final List<String> lines = Arrays.asList(text.toString().split("\n"));
        // The header is the union of field paths with nested fields dotted, as in address.city. It
        // includes tags and when, though only Ann's document has them.
        assertEquals("_id;name;address.city;tags;when", lines.get(0));
        // The value holds both the ; delimiter and quotes, so it is wrapped in quotes and each
        // inner quote is doubled: Ann; "A" becomes "Ann; ""A""".
        assertTrue(lines.get(1).startsWith("1;\"Ann; \"\"A\"\"\";Bonn;"), lines.get(1));
        assertTrue(lines.get(2).startsWith("2;Bob;Köln;"), lines.get(2));
    }

    @Test
    void optionsCompareSafelyAndSurviveTheirMaps() {
        final CsvOptions a = new CsvOptions();
        final CsvOptions b = new CsvOptions();
        // The same non-default encapsulator is set on both options, so they must stay equal and
        // hash alike; changing only the delimiter then breaks equality.
        b.encapsulator = Character.valueOf((char) 200);
        a.encapsulator = Character.valueOf((char) 200);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        b.delimiter = '\t';
        assertNotEquals(a, b);
        // fromMap(toMap()) must rebuild an equal object.
        assertEquals(a, CsvOptions.fromMap(a.toMap()));

        final SqlExportOptions sql = new SqlExportOptions();
        sql.sqlFormat = null;
        // Passes only if toMap tolerates a null sqlFormat without throwing; the result is not
        // used.
        sql.toMap();
        // run must throw IllegalArgumentException for this argument list, which has --collection
        // but no --db.
        assertThrows(IllegalArgumentException.class, () -> MongodumpRunner.run("mongodb://x", new ArgumentList(List.of(new CommandLineArgument("--collection", "c")))));
    }
}
