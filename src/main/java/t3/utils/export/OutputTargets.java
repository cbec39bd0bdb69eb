/*
 * Builds the file kind of OutputTarget. forFile checks the path once, up front; each call to the
 * returned target's open then creates any missing parent folders and opens the file for writing.
 */
package t3.utils.export;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** Makes output targets. */
public final class OutputTargets {
    private OutputTargets() {
    }

    /** Writes to the file (created, or emptied first), creating its missing folders. */
    public static OutputTarget forFile(Path path) {
        // A null path, a path with no file name (such as a root) and a blank name are all refused
        // here, before any target exists.
        if (path == null || path.getFileName() == null || path.getFileName().toString().isBlank()) {
            throw new IllegalArgumentException("No file name is given.");
        }
        return new OutputTarget() {
            @Override
            public OutputStream open() throws IOException {
                if (path.getParent() != null) {
                    Files.createDirectories(path.getParent());
                }
                return Files.newOutputStream(path);
            }

            @Override
            public String describe() {
                return path.toString();
            }
        };
    }
}
