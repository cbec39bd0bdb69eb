/*
 * Presents a wrapped plan stage as an aggregation step whose title comes from the constructor
 * instead of fixed text, and links a fixed Markdown help document.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class AggregationStage extends StageStep {

    private final String title;

    public AggregationStage(String title, t3.utils.explain.Stage delegate) {
        super(delegate);
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/AggregationOperatorStageStep.md";
    }
}
