package t3.utils.explain.plan.stage.stats;

import t3.utils.explain.StageStats;

/**
 * Statistics of an index scan step: how many keys it examined and which index it used.
 */
public class IndexScanStats extends StageStats {

    public IndexScanStats(String displayName, long keysExamined, String indexDetails) {
        // Shares the lines helper, so no Index line appears when the details are null or empty.
        super(displayName, DocumentScanStats.lines("Keys examined: " + keysExamined, "Index: ", indexDetails));
    }
}
