package t3.utils.explain.plan.stage.stats;

import java.util.ArrayList;
import java.util.List;

import t3.utils.explain.StageStats;

/**
 * Statistics of a step that reads documents: how many it examined and its filter.
 */
public class DocumentScanStats extends StageStats {

    public DocumentScanStats(String displayName, long docsExamined, String scanDetails) {
        super(displayName, lines("Documents examined: " + docsExamined, "Filter: ", scanDetails));
    }

    /**
     * For details "{a: 1}" the result is ["Documents examined: 40", "Filter: {a: 1}"]. With null
     * or "" it is just the first line.
     */
    static List<String> lines(String first, String label, String details) {
        // A mutable copy, because List.of cannot take the second line.
        List<String> lines = new ArrayList<>(List.of(first));
        if (details != null && !details.isEmpty()) {
            lines.add(label + details);
        }
        return lines;
    }
}
