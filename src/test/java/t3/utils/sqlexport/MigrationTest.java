/*
 * Runs the migration against a MongoServer started in-process, holding two documents in a
 * collection whose name gets a time-derived suffix, with a ConnectionConfig around a driver client
 * pointed at it. The tests cover the license gate of the mapping editor, a full export into
 * PostgreSQL when TEST_POSTGRES_URL is set, the capped conversion log, and default field names
 * plus the map round trip of a sampled mapping. Server, client and connection are static and
 * shared: startServer runs before all tests, and stopServer closes the client and then the server
 * after them.
 */
package t3.utils.sqlexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.utils.Feature;
import app.utils.LicenseState;
import app.utils.document.Document2;
import de.bwaldvogel.mongo.MongoServer;
import eldanex.gui.mapping.MappingEditor;
import standin.MongoServerStandIn;
import t3.sqlnosql.SqlFormat;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.utils.conversion.DocumentConverter;
import t3.utils.sqlexport.model.SchemaSampler;
import t3.utils.sqlexport.mongomappings.ObjectLinkMode;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.mongomappings.SqlRecordSession;
import t3.utils.sqlexport.mongomappings.SqlRecordSession$Log;
import t3.utils.sqlexport.mongomappings.TableElement;
import t3.utils.sqlexport.sql.TableDescriptor;

class MigrationTest {

    private static MongoServer server;
    private static MongoClient client;
    private static ConnectionConfig connection;
    /**
     * The suffix is System.nanoTime() modulo 100000, and the PostgreSQL test names its tables
     * after the collection, so they carry the same suffix.
     */
    private static final String COLLECTION = "mig" + System.nanoTime() % 100000;

    @BeforeAll
    static void startServer() {
        // Port 0 lets the server bind any free port; the port actually bound is read back for both
        // the client and the connection info.
        server = MongoServerStandIn.start(0);
        final int port = server.getLocalAddress().getPort();
        client = MongoClients.create("mongodb://127.0.0.1:" + port);
        // Two documents with _id 1 and 2; Ann has two items and Bob one, which the export test
        // expects as three item rows.
        client.getDatabase("shop").getCollection(COLLECTION).insertMany(List.of(
                new Document("_id", 1).append("name", "Ann").append("address", new Document("city", "Bonn").append("zip", "53111"))
                        .append("items", List.of(new Document("sku", "a").append("qty", 2), new Document("sku", "b").append("qty", 1))),
                new Document("_id", 2).append("name", "Bob").append("address", new Document("city", "Köln").append("zip", "50667"))
                        .append("items", List.of(new Document("sku", "c").append("qty", 5)))));
        final ConnectionInfo info = new ConnectionInfo();
        info.setHostAndPort("127.0.0.1", String.valueOf(port));
        connection = new ConnectionConfig(info, client);
        // Refreshes the license state before any test reads it.
        LicenseState.refresh();
    }

    @AfterAll
    static void stopServer() {
        client.close();
        server.shutdownNow();
    }

    private static SchemaMapping sampledMapping() {
        final List<Document2> sample = new ArrayList<>();
        // Every document of the collection is sampled, each converted to Document2 for
        // createMapping.
        client.getDatabase("shop").getCollection(COLLECTION).find().forEach(d -> sample.add(DocumentConverter.convert(d)));
        return SchemaSampler.createMapping(COLLECTION, sample, ObjectLinkMode.EMBED_OBJECTS);
    }

    @Test
    void theFreeEditionRefusesTheMigrationEditor() {
        final Shell shell = new Shell(Display.getDefault());
        try {
            final List<String> told = new ArrayList<>();
            // A one-element array lets the lambda reschedule itself, because a lambda cannot refer
            // to the local variable it is being assigned to.
            final Runnable[] poll = new Runnable[1];
            poll[0] = () -> {
                for (Shell open : Display.getDefault().getShells()) {
                    // Looks for a visible shell titled with the product name, records the title
                    // and closes that shell; otherwise it checks again 50 ms later.
                    if (open.isVisible() && open.getText().equals(LicenseState.getProductName())) {
                        told.add(open.getText());
                        open.close();
                        return;
                    }
                }
                Display.getDefault().timerExec(50, poll[0]);
            };
            // Scheduled before MappingEditor.open, so the poll is already queued when that call
            // runs.
            Display.getDefault().timerExec(50, poll[0]);
            // Without the SQL_MIGRATION feature, open returns null, and exactly one shell with the
            // product name must have appeared.
            assertNull(MappingEditor.open(shell, connection, "shop", COLLECTION));
            assertFalse(LicenseState.hasFeature(Feature.SQL_MIGRATION));
            assertEquals(List.of(LicenseState.getProductName()), told);
        } finally {
            // Disposed in finally, so a failed assertion does not leave the parent shell open.
            shell.dispose();
        }
    }

    @Test
    void aMigrationBehindTheGateFillsPostgresqlTablesWithTheirKeys() throws Exception {
        final String url = System.getenv("TEST_POSTGRES_URL");
        // Without TEST_POSTGRES_URL the test is skipped, not failed.
        Assumptions.assumeTrue(url != null, "TEST_POSTGRES_URL is not set");
        final SchemaMapping mapping = sampledMapping();
        mapping.setSqlFormat(SqlFormat.POSTGRESQL);
        final ExportJob job = ExportJob.toServer(connection, List.of(new ExportItem("shop", COLLECTION, mapping)), url, null, null);
        final List<String> tables = new ArrayList<>();
        try {
            job.execute();
            mapping.getDocumentField().getTables().forEach(t -> tables.add(t.getName()));
            // With EMBED_OBJECTS the address fields stay in the collection table, while the items
            // array gets its own _items table.
            assertEquals(List.of(COLLECTION, COLLECTION + "_items"), tables);
            // 5 rows = 2 document rows + 3 item rows.
            assertEquals("2 documents migrated (5 rows); 0 warnings, 0 errors.", job.getSummary());
            try (Connection sql = DriverManager.getConnection(url); Statement st = sql.createStatement()) {
                assertEquals(List.of("_id=1 name=Ann address_city=Bonn address_zip=53111", "_id=2 name=Bob address_city=Köln address_zip=50667"),
                        rows(st, COLLECTION));
                // Item rows get an ID counted across all documents, the parent's _id in parent_fk
                // and the position in the array in INDEX.
                assertEquals(List.of("ID=1 parent_fk=1 INDEX=0 sku=a qty=2", "ID=2 parent_fk=1 INDEX=1 sku=b qty=1", "ID=3 parent_fk=2 INDEX=0 sku=c qty=5"),
                        rows(st, COLLECTION + "_items"));
                final List<String> keys = new ArrayList<>();
                // Joins constraints to their key columns by name and schema, keeps the tables
                // whose names start with the collection name, and sorts by table, type and column
                // so the expected list has a fixed order.
                try (ResultSet rs = st.executeQuery("SELECT tc.table_name, tc.constraint_type, kcu.column_name FROM information_schema.table_constraints tc"
                        + " JOIN information_schema.key_column_usage kcu ON tc.constraint_name = kcu.constraint_name AND tc.table_schema = kcu.table_schema"
                        + " WHERE tc.table_name LIKE '" + COLLECTION + "%' ORDER BY 1, 2, 3")) {
                    while (rs.next()) {
                        keys.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
                    }
                }
                // The collection table is keyed on _id; the items table is keyed on ID and refers
                // to its parent through parent_fk.
                assertEquals(List.of(COLLECTION + " PRIMARY KEY _id", COLLECTION + "_items FOREIGN KEY parent_fk", COLLECTION + "_items PRIMARY KEY ID"), keys);
            }
        } finally {
            // Cleanup runs even when an assertion fails; the items table is dropped first, and
            // CASCADE also removes the objects that depend on each table.
            try (Connection sql = DriverManager.getConnection(url); Statement st = sql.createStatement()) {
                for (String table : List.of(COLLECTION + "_items", COLLECTION)) {
                    // IF EXISTS lets cleanup pass when the export stopped before creating a table.
                    st.execute("DROP TABLE IF EXISTS \"" + table + "\" CASCADE");
                }
            }
        }
    }

    private static List<String> rows(final Statement st, final String table) throws Exception {
        final List<String> lines = new ArrayList<>();
        // Ordered by the first column, _id or ID in these tables, so the rows compare in a fixed
        // order.
        try (ResultSet rs = st.executeQuery("SELECT * FROM \"" + table + "\" ORDER BY 1")) {
            while (rs.next()) {
                final StringBuilder line = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // Each row becomes name=value pairs joined by single spaces, with none before
                    // the first; every value is read as a string.
                    line.append(line.length() == 0 ? "" : " ").append(rs.getMetaData().getColumnName(i)).append('=').append(rs.getString(i));
                }
                lines.add(line.toString());
            }
        }
        return lines;
    }

    @Test
    void theConversionLogKeepsTheNewestMessagesAndCountsThemAll() {
        final int cap = SqlRecordSession.MAX_LOG_SIZE;
        // MAX_LOG_SIZE is static and shared, so it is lowered to 3 only for this test and restored
        // in finally.
        SqlRecordSession.MAX_LOG_SIZE = 3;
        try {
            final SqlRecordSession session = new SqlRecordSession("shop.orders", new HashMap<>());
            final SqlRecordSession$Log log = session.getLog();
            log.info("one");
            log.warning("two");
            log.error("three");
            log.warning("four");
            log.info("five");
            // All five messages are counted, the two warnings among them too, while only three are
            // kept.
            assertEquals(5, log.getCount());
            assertEquals(2, log.getWarningCount());
            assertEquals(3, log.getMessages().size());
            // The kept messages are the newest three (three, four and five), oldest first.
            assertTrue(log.getMessages().get(0).toString().contains("three"), log.getMessages().toString());
            assertTrue(log.getMessages().get(2).toString().contains("five"), log.getMessages().toString());
            // Closed inside try; the cap is restored in finally even if close throws.
            session.close();
        } finally {
            SqlRecordSession.MAX_LOG_SIZE = cap;
        }
    }

    @Test
    void newFieldsGetUnusedNamesAndTheMappingSurvivesItsMap() {
        final SchemaMapping mapping = sampledMapping();
        // The first default name is field; once it is added, the next one gets a numeric suffix,
        // field_1 and then field_2.
        final TableElement first = mapping.createDefaultField();
        assertEquals("field", first.getField().getName());
        // addChild returns true when the new field is accepted.
        assertTrue(mapping.addChild(first));
        final TableElement second = mapping.createDefaultField();
        assertEquals("field_1", second.getField().getName());
        assertTrue(mapping.addChild(second));
        // This third field is not added; the call only shows the next free name.
        assertEquals("field_2", mapping.createDefaultField().getField().getName());

        // Raw Map compared as a whole, so any entry lost or changed on the way through fromMap
        // shows up as a difference.
        final Map map = mapping.toMap();
        final SchemaMapping back = SchemaMapping.fromMap(map);
        assertEquals(map, back.toMap());
        // Child counts are compared too, including the two added fields.
        assertEquals(mapping.getChildList().size(), back.getChildList().size());
    }
}
