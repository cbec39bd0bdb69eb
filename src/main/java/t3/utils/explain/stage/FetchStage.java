/*
 * Presents a fetch as a plan step that reports itself as blocking, measures work by documents
 * examined, and builds document-scan statistics from the typed delegate.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class FetchStage extends StageStep {

    public FetchStage(t3.utils.explain.plan.Fetch delegate) {
        super(delegate);
    }

    @Override
    public long getWorkUnits() {
        return getFetch().getDocsExamined();
    }

    /**
     * Reads through super.getWrappedStage, since the getWrappedStage override below calls this
     * method and would otherwise loop forever.
     */
    public t3.utils.explain.plan.Fetch getFetch() {
        return (t3.utils.explain.plan.Fetch) super.getWrappedStage();
    }

    @Override
    public t3.utils.explain.StageStats getStats() {
        var execStats = getFetch();
        return new t3.utils.explain.plan.stage.stats.DocumentScanStats(execStats.getDisplayName(), execStats.getDocsExamined(), execStats.getScanDetails());
    }

    @Override
    public boolean isBlocking() {
        return true;
    }

    @Override
    public String getTitle() {
        return "Fetch document";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/FetchStageStep.md";
    }

    @Override
    public t3.utils.explain.Stage getWrappedStage() {
        return getFetch();
    }
}
