/*
 * Presents a wrapped plan stage as a union-and-deduplicate step with a two-line title, linked to
 * the OrStageStep help document.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class UnionStage extends StageStep {
    public UnionStage(t3.utils.explain.Stage delegate) {
        super(delegate);
    }

    @Override
    public String getTitle() {
        return "Union +\ndeduplicate";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/OrStageStep.md";
    }

}
