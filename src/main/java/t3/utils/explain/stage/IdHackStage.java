/*
 * Presents an ID-hack lookup as a blocking plan step that builds document-scan statistics from the
 * typed delegate; it does not override getWorkUnits.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class IdHackStage extends StageStep {

    public IdHackStage(t3.utils.explain.plan.IdHack delegate) {
        super(delegate);
    }

    /**
     * Goes through super.getWrappedStage, since the override below delegates here and would
     * otherwise loop.
     */
    public t3.utils.explain.plan.IdHack getIdHack() {
        return (t3.utils.explain.plan.IdHack) super.getWrappedStage();
    }

    @Override
    public t3.utils.explain.StageStats getStats() {
        var execStats = getIdHack();
        return new t3.utils.explain.plan.stage.stats.DocumentScanStats(execStats.getDisplayName(), execStats.getDocsExamined(), execStats.getScanDetails());
    }

    @Override
    public boolean isBlocking() {
        return true;
    }

    @Override
    public String getTitle() {
        return "ID hack";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/IDHackStageStep.md";
    }

    @Override
    public t3.utils.explain.Stage getWrappedStage() {
        return getIdHack();
    }
}
