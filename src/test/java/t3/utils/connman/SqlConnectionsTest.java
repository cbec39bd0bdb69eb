/*
 * Exercises SqlConnectionManager, which keeps named JDBC connection settings in one file. It
 * covers adding and removing entries, the IllegalArgumentException raised for a blank name or a
 * URL without a jdbc: scheme, reading the file back with a second manager, and opening a live
 * connection.
 */
package t3.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.sqlnosql.connections.SqlConnectionSettings;

/** The saved SQL connections of File > Manage SQL Connections: the store, its refusals and a test connection. */
class SqlConnectionsTest {

    /**
     * Sets a username but never a password, so the saved file can later be checked for the absence
     * of any password.
     */
    private static SqlConnectionSettings settings(String name, String url) {
        final SqlConnectionSettings s = new SqlConnectionSettings();
        s.setName(name);
        s.setUrl(url);
        s.setUsername("postgres");
        return s;
    }

    @Test
    void savedConnectionsSurviveARestartAndMistakesAreRefused(@TempDir Path dir) throws Exception {
        final Path file = dir.resolve(SqlConnectionManager.FILE_NAME);
        final SqlConnectionManager manager = new SqlConnectionManager(file);
        final SqlConnectionSettings kept = settings("Local", "jdbc:postgresql://localhost:5432/shop");
        final SqlConnectionSettings dropped = settings("Other", "jdbc:mariadb://localhost:3306/shop");
        manager.add(kept);
        manager.add(dropped);
        manager.remove(dropped.getId());
        // The name is a single space, so a blank name is refused, not only an empty one.
        assertThrows(IllegalArgumentException.class, () -> manager.add(settings(" ", "jdbc:postgresql://localhost/x")));
        assertThrows(IllegalArgumentException.class, () -> manager.add(settings("No scheme", "postgresql://localhost/x")));

        // A second manager on the same file acts as a restart. It must read back only "Local",
        // because "Other" was removed and both refused adds left the file alone.
        final List<?> items = List.copyOf(new SqlConnectionManager(file).getItems());
        assertEquals(1, items.size());
        final SqlConnectionSettings read = (SqlConnectionSettings) items.get(0);
        assertEquals(kept.getId(), read.getId());
        assertEquals("Local", read.getName());
        assertEquals("jdbc:postgresql://localhost:5432/shop", read.getUrl());
        assertEquals("postgres", read.getUsername());
        // The word must not appear anywhere in the file, whether as a key or as a value.
        assertFalse(Files.readString(file).contains("password"));
    }

    @Test
    void testingASavedConnectionOpensIt(@TempDir Path dir) throws Exception {
        // Runs only when TEST_POSTGRES_URL is set; otherwise JUnit reports the test as skipped,
        // not failed.
        final String url = System.getenv("TEST_POSTGRES_URL");
        Assumptions.assumeTrue(url != null, "TEST_POSTGRES_URL is not set");
        final SqlConnectionManager manager = new SqlConnectionManager(dir.resolve(SqlConnectionManager.FILE_NAME));
        try (Connection sql = manager.open(settings("Server", url), null)) {
            assertTrue(sql.isValid(5));
        }
        // Nothing listens on loopback port 1, so open must throw SQLException. The chained close
        // only releases a connection if one did open.
        assertThrows(java.sql.SQLException.class, () -> manager.open(settings("Nowhere", "jdbc:postgresql://127.0.0.1:1/x"), null).close());
    }
}
