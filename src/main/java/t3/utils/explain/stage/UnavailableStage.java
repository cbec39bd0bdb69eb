/*
 * Presents a wrapped plan stage as an unavailable step, titled with the wrapped stage's own name
 * instead of fixed text.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class UnavailableStage extends StageStep {

    public UnavailableStage(t3.utils.explain.Stage delegate) {
        super(delegate);
    }

    @Override
    public String getTitle() {
        return getWrappedStage().getStageName();
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/UnavailableStep.md";
    }
}
