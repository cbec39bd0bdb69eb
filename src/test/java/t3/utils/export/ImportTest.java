package t3.utils.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;

import app.utils.LicenseState;
import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.CsvOptions$EmptyFieldImportStrategy;
import de.bwaldvogel.mongo.MongoServer;
import standin.MongoServerStandIn;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.utils.export.importer.ImportUnit;

class ImportTest {

    private static MongoServer server;
    private static MongoClient client;
    private static ConnectionConfig connection;

    @BeforeAll
    static void startServer() {
        server = MongoServerStandIn.start(0);
        final int port = server.getLocalAddress().getPort();
        client = MongoClients.create("mongodb://127.0.0.1:" + port);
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

    private static List<Document> all(final String collection) {
        return client.getDatabase("shop").getCollection(collection).find().sort(new Document("_id", 1)).into(new ArrayList<>());
    }

    @Test
    void aJsonFileGoesInEachInsertionModeBehindTheGateThatTheFreeEditionKeepsShut() throws Exception {
        final MongoCollection<Document> people = client.getDatabase("shop").getCollection("people");
        people.insertOne(new Document("_id", 1).append("name", "old"));
        final Path json = Files.createTempFile("people", ".json");
        Files.writeString(json, "{\"_id\": 1, \"name\": \"Ann\"}\n\n{\"_id\": 2, \"name\": \"Bob\", \"when\": {\"$date\": 0}}\n");

        final ImportUnit unit = ImportUnit.json(json).target(connection, "shop", "people", InsertionMode.INSERT);
        assertEquals("Import from JSON is not available in " + LicenseState.getProductName() + ".", unit.validate().orElseThrow());
        assertThrows(IllegalStateException.class, unit::run);
        assertEquals(1, people.countDocuments());

        assertEquals(1, unit.importDocuments());
        assertEquals("old", all("people").get(0).getString("name"));
        assertEquals(new java.util.Date(0), all("people").get(1).getDate("when"));

        assertEquals(2, ImportUnit.json(json).target(connection, "shop", "people", InsertionMode.OVERWRITE_EXISTING).importDocuments());
        assertEquals("Ann", all("people").get(0).getString("name"));

        people.insertOne(new Document("_id", 3));
        Files.writeString(json, "[{\"_id\": 2, \"name\": \"Cy\"}]");
        assertEquals(1, ImportUnit.json(json).target(connection, "shop", "people", InsertionMode.DROP_COLLECTION_FIRST).importDocuments());
        assertEquals(List.of(new Document("_id", 2).append("name", "Cy")), all("people"));

        Files.writeString(json, "{\"_id\": 5}\n{\"_id\": \n");
        final IOException broken = assertThrows(IOException.class,
                () -> ImportUnit.json(json).target(connection, "shop", "people", InsertionMode.INSERT).importDocuments());
        assertTrue(broken.getMessage().startsWith("Line 2 "), broken.getMessage());
        assertEquals("No target collection is given",
                ImportUnit.json(json).target(connection, "shop", " ", InsertionMode.INSERT).validateTarget().orElseThrow());
    }

    @Test
    void aCsvFileWithQuotedDelimitersAndEmptyFieldsFollowsTheEmptyFieldStrategy() throws Exception {
        final Path csv = Files.createTempFile("cities", ".csv");
        Files.writeString(csv, "_id;name;address.city\n1;\"Ann; \"\"A\"\"\";Bonn\n2;;\"\"\n");
        final CsvOptions options = new CsvOptions();
        options.delimiter = ';';
        assertEquals(CsvOptions$EmptyFieldImportStrategy.MAKE_NULL, options.emptyFieldImportStrategy);

        assertEquals(2, ImportUnit.csv(csv, options).target(connection, "shop", "nulls", InsertionMode.INSERT).importDocuments());
        final List<Document> nulls = all("nulls");
        assertEquals(new Document("_id", "1").append("name", "Ann; \"A\"").append("address", new Document("city", "Bonn")), nulls.get(0));
        assertEquals(new Document("_id", "2").append("name", null).append("address", new Document("city", null)), nulls.get(1));

        options.emptyFieldImportStrategy = CsvOptions$EmptyFieldImportStrategy.EMPTY_STRING;
        ImportUnit.csv(csv, options).target(connection, "shop", "empties", InsertionMode.INSERT).importDocuments();
        assertEquals(new Document("_id", "2").append("name", "").append("address", new Document("city", "")), all("empties").get(1));

        options.emptyFieldImportStrategy = CsvOptions$EmptyFieldImportStrategy.SKIP;
        ImportUnit.csv(csv, options).target(connection, "shop", "skips", InsertionMode.INSERT).importDocuments();
        assertEquals(new Document("_id", "2"), all("skips").get(1));

        Files.writeString(csv, "a,b\n\"open,1\n");
        options.delimiter = ',';
        final IOException broken = assertThrows(IOException.class,
                () -> ImportUnit.csv(csv, options).target(connection, "shop", "broken", InsertionMode.INSERT).importDocuments());
        assertEquals("Line 2: a quoted value is not closed", broken.getMessage());
        assertFalse(client.getDatabase("shop").listCollectionNames().into(new ArrayList<>()).contains("broken"));
    }

    @Test
    void aPostgresqlTableBecomesDocuments() throws Exception {
        final String url = System.getenv("TEST_POSTGRES_URL");
        Assumptions.assumeTrue(url != null, "TEST_POSTGRES_URL is not set");
        final String table = "import_test_" + System.nanoTime();
        try (Connection sql = DriverManager.getConnection(url); Statement st = sql.createStatement()) {
            st.execute("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY, name VARCHAR(20), price NUMERIC(6,2), sold BOOLEAN)");
            st.execute("INSERT INTO " + table + " VALUES (1, 'pen', 1.50, true), (2, NULL, 3.00, false)");
            try {
                final ImportUnit unit = ImportUnit.sql(url, null, null, table, null).target(connection, "shop", "sqlrows", InsertionMode.INSERT);
                assertEquals("Import from SQL is not available in " + LicenseState.getProductName() + ".", unit.validate().orElseThrow());
                assertEquals(2, unit.importDocuments());
                final List<Document> rows = client.getDatabase("shop").getCollection("sqlrows").find().sort(new Document("id", 1)).into(new ArrayList<>());
                assertEquals(1, rows.get(0).get("id"));
                assertEquals("pen", rows.get(0).get("name"));
                assertEquals(new org.bson.types.Decimal128(new java.math.BigDecimal("1.50")), rows.get(0).get("price"));
                assertEquals(true, rows.get(0).get("sold"));
                assertNull(rows.get(1).get("name"));
                assertTrue(rows.get(1).containsKey("name"));
                assertThrows(java.sql.SQLException.class,
                        () -> ImportUnit.sql(url, null, null, table + "_none", null).target(connection, "shop", "none", InsertionMode.INSERT).importDocuments());
            } finally {
                st.execute("DROP TABLE " + table);
            }
        }
    }
}
