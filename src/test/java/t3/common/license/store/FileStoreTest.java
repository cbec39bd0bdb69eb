/*
 * Checks that FileStore gives back text whose multi-byte characters straddle a 1024-byte boundary
 * unchanged, and that read returns null after remove; files go into a new temporary directory
 * through the name-to-file function.
 */
package t3.common.license.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class FileStoreTest {

    @Test
    void multiByteTextSurvivesTheRoundTrip() throws Exception {
        final File dir = Files.createTempDirectory("store").toFile();
        final FileStore store = new FileStore(name -> new File(dir, name));
        // 1023 ASCII bytes put the two-byte "é" across the first 1024-byte edge
        final String text = "a".repeat(1023) + "é€" + "ü".repeat(600);

        store.write("key", text);
        assertEquals(text, store.read("key"));

        store.remove("key");
        assertNull(store.read("key"));
    }
}
