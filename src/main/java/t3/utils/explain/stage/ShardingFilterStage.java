/*
 * Presents a sharding filter as a plan step with a fixed title, exposing the delegate under its
 * ShardingFilter type as the wrapped stage.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class ShardingFilterStage extends StageStep {

    public ShardingFilterStage(t3.utils.explain.plan.ShardingFilter delegate) {
        super(delegate);
    }

    /**
     * Reads through super so the getWrappedStage override can call this without looping.
     */
    public t3.utils.explain.plan.ShardingFilter getShardingFilter() {
        return (t3.utils.explain.plan.ShardingFilter) super.getWrappedStage();
    }

    @Override
    public String getTitle() {
        return "Sharding filter";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/ShardingFilterStageStep.md";
    }

    @Override
    public t3.utils.explain.Stage getWrappedStage() {
        return getShardingFilter();
    }
}
