package t3.utils.export;

import java.util.Map;

/**
 * Where a job writes its output (its container), saved as a map with its "type"; the file kind is
 * {@link DocsTableView}.
 */
public abstract class ExportSource {

    /** The kind of container, as saved in the map ("file"). */
    public abstract String getType();

    /** Plain values only, with "type"; read back by {@link #fromMap(Map)}. */
    public abstract Map toMap();

    /** The container the map of {@link #toMap()} describes. */
    public static ExportSource fromMap(Map map) {
        // TYPE is compared first, so a map with no "type" does not throw here; it reaches the
        // exception below.
        if (DocsTableView.TYPE.equals(map.get("type"))) {
            return DocsTableView.read(map);
        }
        throw new IllegalArgumentException("Unknown output container: " + map.get("type"));
    }
}
