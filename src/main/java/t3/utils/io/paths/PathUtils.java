package t3.utils.io.paths;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * File path helpers.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * The file itself when it does not exist yet, else the first free "name (1).ext", "name (2).ext"
     * ... in the same folder.
     */
    public static Path nextAvailablePath(Path file) {
        if (!Files.exists(file)) {
            return file;
        }
        final String name = file.getFileName().toString();
        final int dot = name.lastIndexOf('.');
        // A leading dot counts as part of the name: ".env" gives ".env (1)", and "a.tar.gz" gives
        // "a.tar (1).gz".
        final String base = dot > 0 ? name.substring(0, dot) : name;
        final String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1;; i++) {
            final Path candidate = file.resolveSibling(base + " (" + i + ")" + extension);
            if (!Files.exists(candidate)) {
                return candidate;
            }
        }
    }
}
