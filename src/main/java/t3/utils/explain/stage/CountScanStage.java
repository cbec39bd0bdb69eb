/*
 * Presents a count scan as a plan step with a fixed title, measuring its work by the wrapped
 * stage's examined-document count without casting it.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class CountScanStage extends StageStep {

    public CountScanStage(t3.utils.explain.Stage delegate) {
        super(delegate);
    }

    @Override
    public long getWorkUnits() {
        return getWrappedStage().getDocsExamined();
    }

    @Override
    public String getTitle() {
        return "Count scan";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/CountScanStageStep.md";
    }

}
