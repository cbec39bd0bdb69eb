/*
 * Checks that ConnectionResourceInfo drops entries whose last_seen is more than 90 days old when
 * it next writes its file. The test seeds the file through FileStore, then forces a write by
 * setting a new property, then polls the file until that new key appears.
 */
package t3.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import app.utils.AppPaths;
import app.utils.FileStore;

class ConnectionResourceInfoTest {

    /**
     * Builds one entry whose last_seen is daysAgo days before now, in Instant's ISO text form,
     * plus a plain k=v pair.
     */
    private static Map<String, String> seen(final long daysAgo) {
        return Map.of("last_seen", Instant.now().minus(daysAgo, ChronoUnit.DAYS).toString(), "k", "v");
    }

    @Test
    void resourcesNotSeenFor90DaysAreDroppedWhenTheFileIsSaved() throws Exception {
        final Path file = AppPaths.resolveDataFile("resources-info.local");
        Files.createDirectories(file.getParent());
        // 91 days is past the cutoff and 89 days is within it. The entry with no last_seen at all
        // must survive as well.
        FileStore.getInstance().writeMap(file, Map.of("VERSION", 1, "INFO",
                Map.of("old", seen(91), "kept", seen(89), "undated", Map.of("k", "v"))));

        final ConnectionResourceInfo info = ConnectionResourceInfo.INSTANCE;
        Thread.sleep(300); // the saver thread starts waiting for changes
        info.setProperty("fresh", "k", "v");
        assertEquals("v", info.getProperty("kept", "k"));

        // Polls up to 50 times at 100 ms, about 5 seconds, until the saved INFO map holds "fresh",
        // so the assertion below reads the rewritten file and not the seeded one.
        for (int i = 0; i < 50 && !((Map<?, ?>) FileStore.getInstance().readMap(file).get("INFO")).containsKey("fresh"); i++) {
            Thread.sleep(100);
        }
        final Map<?, ?> saved = (Map<?, ?>) FileStore.getInstance().readMap(file).get("INFO");
        assertEquals(Set.of("kept", "undated", "fresh"), saved.keySet());
    }
}
