/*
 * Presents a wrapped plan stage as a sort-buffer step whose embedded newline splits the title over
 * two lines.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class SortBufferStage extends StageStep {

    public SortBufferStage(t3.utils.explain.Stage delegate) {
        super(delegate);
    }

    @Override
    public String getTitle() {
        return "Sort\nbuffer";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/SortBufferStageStep.md";
    }
}
