package t3.utils.explain.plan;

import java.util.List;

import org.bson.Document;

import t3.utils.explain.stage.ShardMergeSortStage;
import t3.utils.plan.ParsingContext;
import t3.utils.plan.explain.ExecutionStage;

/**
 * The SHARD_MERGE_SORT stage: merges the sorted results of the shards in order.
 */
public class TableElement extends ExecutionStage {

    public TableElement(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    @Override
    public List createViews() {
        // One view, a ShardMergeSortStage over this stage. The list is immutable.
        return List.of(new ShardMergeSortStage(this));
    }
}
