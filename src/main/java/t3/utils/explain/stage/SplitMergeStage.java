/*
 * Presents a split merge as a plan step titled "Merge", exposing the delegate under its SplitMerge
 * type as the wrapped stage.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class SplitMergeStage extends StageStep {

    public SplitMergeStage(t3.utils.explain.plan.SplitMerge delegate) {
        super(delegate);
    }

    /**
     * Reads through super so the getWrappedStage override can call this without looping.
     */
    public t3.utils.explain.plan.SplitMerge getSplitMerge() {
        return (t3.utils.explain.plan.SplitMerge) super.getWrappedStage();
    }

    @Override
    public String getTitle() {
        return "Merge";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/SplitMergeStageStep.md";
    }

    @Override
    public t3.utils.explain.Stage getWrappedStage() {
        return getSplitMerge();
    }
}
