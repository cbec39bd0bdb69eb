package app.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.bson.Document;
import org.pmw.tinylog.Logger;

/**
 * Reads and writes small maps (nested maps, strings, numbers) as JSON files.
 */
public final class FileStore {

    private static final FileStore INSTANCE = new FileStore();

    private FileStore() {
    }

    public static FileStore getInstance() {
        return INSTANCE;
    }

    /** The map in the file; null when the file is missing or cannot be read. */
    public Map readMap(Path file) {
        // A missing path and a directory both give null, the same as an unreadable file, so
        // callers cannot tell these apart.
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            // The text must be one JSON object; anything else makes Document.parse throw, which is
            // logged and gives null.
            return Document.parse(Files.readString(file, StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            Logger.warn(e, "Cannot read " + file);
            return null;
        }
    }

    /** Writes the map to the file (through a temporary file), creating its folder; errors are logged. */
    public void writeMap(Path file, Map map) {
        try {
            // toAbsolutePath gives a bare file name a parent folder to create.
            Files.createDirectories(file.toAbsolutePath().getParent());
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, new Document(map).toJson(), StandardCharsets.UTF_8);
            // The content goes to a temporary file that is then renamed over the target, so a
            // reader sees either the old or the new content and never a half-written file. Where
            // the file system cannot rename atomically the move throws, and the failure is only
            // logged.
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException | RuntimeException e) {
            Logger.warn(e, "Cannot write " + file);
        }
    }
}
