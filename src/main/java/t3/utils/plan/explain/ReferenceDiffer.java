package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The OR stage: joins the documents of its inputs and drops duplicates.
 */
public class ReferenceDiffer extends ExecutionStage {

    /**
     * Parsing of the OR stage document, inputs included, is left to ExecutionStage.
     */
    public ReferenceDiffer(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    /**
     * Returns one UnionStage view around this stage, in an immutable list that callers must not
     * modify.
     */
    @Override
    public List createViews() {
        return List.of(new t3.utils.explain.stage.UnionStage(this));
    }
}
