/*
 * Wraps a parsed stage document as an execution stage that also implements SingleShard, and shows
 * it through one same-named view from the stage package.
 */
package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The SINGLE_SHARD stage: the query ran on one shard.
 */
public class SingleShardStage extends ExecutionStage implements t3.utils.explain.plan.SingleShard {

    public SingleShardStage(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    @Override
    public List createViews() {
        // Qualified name, because the view class has this class's simple name.
        return List.of(new t3.utils.explain.stage.SingleShardStage(this));
    }
}
