/*
 * Presents a sort as a plan step whose work is the total number of documents its input stages
 * returned.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class SortStage extends StageStep {

    public SortStage(t3.utils.explain.plan.DocsTableView delegate) {
        super(delegate);
    }

    // Sum over the input stages; -1 when there are none.
    @Override
    public long getWorkUnits() {
        // For inputs returning 40 and 2 the reduce yields 42; a single input returning 0 yields 0,
        // which stays distinct from the empty case.
        return getSort().getInputStages().stream()
                .map(t3.utils.explain.Stage::getNReturned)
                .reduce(Long::sum)
                .orElse(-1L);
    }

    /**
     * Reads through super so the getWrappedStage override can call this without looping.
     */
    public t3.utils.explain.plan.DocsTableView getSort() {
        return (t3.utils.explain.plan.DocsTableView) super.getWrappedStage();
    }

    @Override
    public String getTitle() {
        return "Sort";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/SortStageStep.md";
    }

    @Override
    public t3.utils.explain.Stage getWrappedStage() {
        return getSort();
    }
}
