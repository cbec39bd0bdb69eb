/*
 * Presents a wrapped plan stage as a multi-iterator step with a fixed title and its own Markdown
 * help document.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class MultiIteratorStage extends StageStep {

    public MultiIteratorStage(t3.utils.explain.Stage delegate) {
        super(delegate);
    }

    @Override
    public String getTitle() {
        return "Multi iterator";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/MultiIteratorStageStep.md";
    }

}
