/*
 * Presents a wrapped plan stage as a text step with a fixed title and its own Markdown help
 * document.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class TextStage extends StageStep {
    public TextStage(t3.utils.explain.Stage delegate) {
        super(delegate);
    }

    @Override
    public String getTitle() {
        return "Text";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/TextStageStep.md";
    }

}
