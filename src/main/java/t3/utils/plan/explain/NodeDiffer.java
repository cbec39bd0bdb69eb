package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The SKIP stage: drops the given number of documents first.
 */
public class NodeDiffer extends ExecutionStage {

    /**
     * Reading the skip count from the stage document is left to ExecutionStage.
     */
    public NodeDiffer(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    /**
     * Returns one SkipStage view around this stage, in an immutable list that callers must not
     * modify.
     */
    @Override
    public List createViews() {
        return List.of(new t3.utils.explain.stage.SkipStage(this));
    }
}
