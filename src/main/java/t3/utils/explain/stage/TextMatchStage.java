/*
 * Presents a wrapped plan stage as a text-match step with a fixed title and its own Markdown help
 * document.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class TextMatchStage extends StageStep {
    public TextMatchStage(t3.utils.explain.Stage delegate) {
        super(delegate);
    }

    @Override
    public String getTitle() {
        return "Text match";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/TextMatchStageStep.md";
    }

}
