/*
 * Presents a single-shard stage as a plan step with a fixed title, exposing the delegate under its
 * SingleShard type as the wrapped stage.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class SingleShardStage extends StageStep {

    public SingleShardStage(t3.utils.explain.plan.SingleShard delegate) {
        super(delegate);
    }

    /**
     * Reads through super so the getWrappedStage override can call this without looping.
     */
    public t3.utils.explain.plan.SingleShard getSingleShard() {
        return (t3.utils.explain.plan.SingleShard) super.getWrappedStage();
    }

    @Override
    public String getTitle() {
        return "Single shard";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/SingleShardStageStep.md";
    }

    @Override
    public t3.utils.explain.Stage getWrappedStage() {
        return getSingleShard();
    }

}
