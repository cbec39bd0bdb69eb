/*
 * Presents a wrapped plan stage as a limit step with a fixed title and its own Markdown help
 * document.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class LimitStage extends StageStep {

    public LimitStage(t3.utils.explain.Stage delegate) {
        super(delegate);
    }

    @Override
    public String getTitle() {
        return "Limit";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/LimitStageStep.md";

    }
}
