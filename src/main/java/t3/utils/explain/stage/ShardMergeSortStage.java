/*
 * Presents a table element as a shard merge sort step, exposing the delegate under its
 * table-element type and returning it as the wrapped stage.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class ShardMergeSortStage extends StageStep {

    public ShardMergeSortStage(t3.utils.explain.plan.TableElement delegate) {
        super(delegate);
    }

    /**
     * Reads through super so the getWrappedStage override can call this without looping.
     */
    public t3.utils.explain.plan.TableElement getShardMergeSort() {
        return (t3.utils.explain.plan.TableElement) super.getWrappedStage();
    }

    @Override
    public String getTitle() {
        return "Shard merge sort";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/ShardMergeSortStageStep.md";
    }

    @Override
    public t3.utils.explain.Stage getWrappedStage() {
        return getShardMergeSort();
    }
}
