/*
 * Presents a wrapped plan stage as an EOF step with a fixed title and its own Markdown help
 * document.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class EofStage extends StageStep {

    public EofStage(t3.utils.explain.Stage delegate) {
        super(delegate);
    }

    @Override
    public String getTitle() {
        return "EOF";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/EOFStageStep.md";
    }

}
