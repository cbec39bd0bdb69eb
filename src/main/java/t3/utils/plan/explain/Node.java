/*
 * Wraps a parsed stage document as an execution stage that also implements ShardMerge, and shows
 * it through one ShardMergeStage view built on this object.
 */
package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The SHARD_MERGE stage: merges the results of the shards.
 */
public class Node extends ExecutionStage implements t3.utils.explain.plan.ShardMerge {

    public Node(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    @Override
    public List createViews() {
        // List.of gives an immutable one-element list, so callers cannot add views to it.
        return List.of(new t3.utils.explain.stage.ShardMergeStage(this));
    }
}
