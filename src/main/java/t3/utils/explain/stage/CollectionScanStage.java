/*
 * Presents a collection scan as a plan step, measuring its work by documents examined and building
 * document-scan statistics from the typed delegate's display name, document count and scan
 * details.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class CollectionScanStage extends StageStep {

    public CollectionScanStage(t3.utils.explain.plan.CollectionScan collectionScan) {
        super(collectionScan);
    }

    @Override
    public long getWorkUnits() {
        return getCollectionScan().getDocsExamined();
    }

    /**
     * Reads through super.getWrappedStage, because the getWrappedStage override below returns this
     * method's result and would recurse endlessly if called here.
     */
    public t3.utils.explain.plan.CollectionScan getCollectionScan() {
        return (t3.utils.explain.plan.CollectionScan) super.getWrappedStage();
    }

    @Override
    public t3.utils.explain.StageStats getStats() {
        var execStats = getCollectionScan();
        return new t3.utils.explain.plan.stage.stats.DocumentScanStats(execStats.getDisplayName(), execStats.getDocsExamined(), execStats.getScanDetails());
    }

    @Override
    public String getTitle() {
        return "Collection scan";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/CollectionScanStageStep.md";
    }

    @Override
    public t3.utils.explain.Stage getWrappedStage() {
        return getCollectionScan();
    }
}
