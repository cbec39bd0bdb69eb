package t3.utils.explain;

import java.util.List;

/**
 * The statistics a stage view shows: a name and "label: value" lines.
 */
public class StageStats {

    private final String name;
    private final List<String> lines;

    public StageStats(String name, List<String> lines) {
        this.name = name;
        // The list is stored as given, not copied.
        this.lines = lines;
    }

    public String getName() {
        return name;
    }

    public List<String> getLines() {
        return lines;
    }

    /** The lines joined with "; ". */
    @Override
    public String toString() {
        // For ["Returned: 3", "Works: 12"] this gives "Returned: 3; Works: 12"; an empty list
        // gives "".
        return String.join("; ", lines);
    }
}
