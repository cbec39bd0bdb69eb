/*
 * Wraps a parsed stage document as an execution stage that also implements ShardingFilter, and
 * shows it through one view of the same simple name from the stage package.
 */
package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The SHARDING_FILTER stage: drops documents that belong to another shard.
 */
public class ShardingFilterStage extends ExecutionStage implements t3.utils.explain.plan.ShardingFilter {

    public ShardingFilterStage(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    @Override
    public List createViews() {
        // The fully qualified name is needed here because this class shares its simple name with
        // the view class.
        return List.of(new t3.utils.explain.stage.ShardingFilterStage(this));
    }
}
