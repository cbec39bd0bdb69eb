/*
 * Presents a wrapped plan stage as a subplan step with a fixed title and its own Markdown help
 * document.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class SubplanStage extends StageStep {

    public SubplanStage(t3.utils.explain.Stage delegate) {
        super(delegate);
    }

    @Override
    public String getTitle() {
        return "Subplan";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/SubplanStageStep.md";
    }

}
