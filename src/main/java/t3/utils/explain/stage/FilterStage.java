/*
 * Presents a wrapped plan stage as a filter step with a fixed title and its own Markdown help
 * document.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class FilterStage extends StageStep {

    public FilterStage(t3.utils.explain.Stage delegate) {
        super(delegate);
    }

    @Override
    public String getTitle() {
        return "Filter";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/FilterStageStep.md";
    }

}
