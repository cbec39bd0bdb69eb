/*
 * Presents a wrapped plan stage as a sort-key-generator step whose embedded newline splits the
 * title over two lines.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class SortKeyGeneratorStage extends StageStep {

    public SortKeyGeneratorStage(t3.utils.explain.Stage delegate) {
        super(delegate);
    }

    @Override
    public String getTitle() {
        return "Sort key\ngenerator";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/SortKeyGeneratorStageStep.md";
    }

}
