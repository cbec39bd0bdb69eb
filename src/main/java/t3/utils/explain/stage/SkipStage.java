/*
 * Presents a wrapped plan stage as a skip step with a fixed title and its own Markdown help
 * document.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class SkipStage extends StageStep {

    public SkipStage(t3.utils.explain.Stage delegate) {
        super(delegate);
    }

    @Override
    public String getTitle() {
        return "Skip";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/SkipStageStep.md";
    }

}
