package t3.utils.export;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * An output file: a folder and a file name in it. The field names are the ones the stored job
 * format aliases (see ScriptJob.registerConverters).
 */
public class DocsTableView extends ExportSource {

    /**
     * Written under "type" by toMap.
     */
    static final String TYPE = "file";

    /** The folder. */
    private final String folder;
    /** The file name. */
    private final String fileName;

    public DocsTableView(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    /** The file of the path. */
    public static DocsTableView of(Path file) {
        // Made absolute so that a bare name such as "out.csv" still has a parent folder. Only a
        // root path has none, and its folder is stored as "".
        final Path folder = file.toAbsolutePath().getParent();
        return new DocsTableView(folder == null ? "" : folder.toString(), file.getFileName().toString());
    }

    public Path getPath() {
        // Paths.get("", "out.csv") gives the relative path "out.csv".
        return Paths.get(folder, fileName);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public Map toMap() {
        // The keys must match the ones read reads back.
        final Map map = new HashMap();
        map.put("type", TYPE);
        map.put("folder", folder);
        map.put("fileName", fileName);
        return map;
    }

    static DocsTableView read(Map map) {
        // The type entry is ignored, and missing keys become null fields.
        return new DocsTableView((String) map.get("folder"), (String) map.get("fileName"));
    }

    @Override
    public boolean equals(Object o) {
        // Equal when both folder and fileName match, with null equal to null.
        return o instanceof DocsTableView && Objects.equals(folder, ((DocsTableView) o).folder) && Objects.equals(fileName, ((DocsTableView) o).fileName);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals.
        return Objects.hash(folder, fileName);
    }

    /** The full path of the file. */
    @Override
    public String toString() {
        return getPath().toString();
    }
}
