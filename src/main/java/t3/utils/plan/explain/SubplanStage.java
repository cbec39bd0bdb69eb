package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The SUBPLAN stage: plans each branch of a top-level $or on its own.
 */
public class SubplanStage extends ExecutionStage {

    /**
     * Parsing of the SUBPLAN stage document is left to ExecutionStage.
     */
    public SubplanStage(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    /**
     * Returns one SubplanStage view from the explain.stage package, in an immutable list.
     */
    @Override
    public List createViews() {
        return List.of(new t3.utils.explain.stage.SubplanStage(this));
    }
}
