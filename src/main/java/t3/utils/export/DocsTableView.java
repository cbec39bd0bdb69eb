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

    static final String TYPE = "file";

    /** The folder. */
    private final String avL;
    /** The file name. */
    private final String bPt;

    public DocsTableView(String folder, String fileName) {
        this.avL = folder;
        this.bPt = fileName;
    }

    /** The file of the path. */
    public static DocsTableView of(Path file) {
        final Path folder = file.toAbsolutePath().getParent();
        return new DocsTableView(folder == null ? "" : folder.toString(), file.getFileName().toString());
    }

    public Path getPath() {
        return Paths.get(avL, bPt);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public Map toMap() {
        final Map map = new HashMap();
        map.put("type", TYPE);
        map.put("folder", avL);
        map.put("fileName", bPt);
        return map;
    }

    static DocsTableView read(Map map) {
        return new DocsTableView((String) map.get("folder"), (String) map.get("fileName"));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocsTableView && Objects.equals(avL, ((DocsTableView) o).avL) && Objects.equals(bPt, ((DocsTableView) o).bPt);
    }

    @Override
    public int hashCode() {
        return Objects.hash(avL, bPt);
    }

    /** The full path of the file. */
    @Override
    public String toString() {
        return getPath().toString();
    }
}
