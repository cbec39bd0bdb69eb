/*
 * Presents a wrapped plan stage as an unknown step, titled with the wrapped stage's own name
 * instead of fixed text.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class UnknownStage extends StageStep {

    public UnknownStage(t3.utils.explain.Stage delegate) {
        super(delegate);
    }

    @Override
    public String getTitle() {
        return getWrappedStage().getStageName();
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/UnknownStageStep.md";
    }

}
