/*
 * Presents a wrapped plan stage as a projection step, sharing its title and help document path
 * with the other projection classes.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class ProjectionStage extends StageStep {

    public ProjectionStage(t3.utils.explain.Stage delegate) {
        super(delegate);
    }

    @Override
    public String getTitle() {
        return "Projection";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/ProjectionStageStep.md";
    }
}
