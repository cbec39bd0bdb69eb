/*
 * Presents an index scan as a non-blocking plan step, measuring work by keys examined and building
 * index-scan statistics from the display name, key count and index details.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class IndexScanStage extends StageStep {
    public IndexScanStage(t3.utils.explain.plan.IndexScan delegate) {
        super(delegate);
    }

    @Override
    public long getWorkUnits() {
        return getIndexScan().getKeysExamined();
    }

    /**
     * The constructor accepts only an IndexScan; reading through super avoids recursing into the
     * getWrappedStage override.
     */
    public t3.utils.explain.plan.IndexScan getIndexScan() {
        return (t3.utils.explain.plan.IndexScan) super.getWrappedStage();
    }

    @Override
    public t3.utils.explain.StageStats getStats() {
        var execStats = getIndexScan();
        return new t3.utils.explain.plan.stage.stats.IndexScanStats(execStats.getDisplayName(), execStats.getKeysExamined(), execStats.getIndexDetails());
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public String getTitle() {
        return "Index scan";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/IndexScanStageStep.md";
    }

    @Override
    public t3.utils.explain.Stage getWrappedStage() {
        return getIndexScan();
    }
}
