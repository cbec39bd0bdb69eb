/*
 * Presents a shard merge as a plan step with a fixed title, exposing the delegate under its
 * ShardMerge type as the wrapped stage.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class ShardMergeStage extends StageStep {

    public ShardMergeStage(t3.utils.explain.plan.ShardMerge delegate) {
        super(delegate);
    }

    /**
     * Reads through super so the getWrappedStage override can call this without looping.
     */
    public t3.utils.explain.plan.ShardMerge getShardMerge() {
        return (t3.utils.explain.plan.ShardMerge) super.getWrappedStage();
    }

    @Override
    public String getTitle() {
        return "Shard merge";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/ShardMergeStageStep.md";
    }

    @Override
    public t3.utils.explain.Stage getWrappedStage() {
        return getShardMerge();
    }
}
