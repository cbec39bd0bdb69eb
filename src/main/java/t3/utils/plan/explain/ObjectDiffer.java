package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The PROJECTION stage: keeps the requested fields of each document.
 */
public class ObjectDiffer extends ExecutionStage {

    /**
     * Parsing of the PROJECTION stage document is left entirely to ExecutionStage.
     */
    public ObjectDiffer(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    /**
     * Returns one ProjectionStage view around this stage, in an immutable list that callers must
     * not modify.
     */
    @Override
    public List createViews() {
        return List.of(new t3.utils.explain.stage.ProjectionStage(this));
    }
}
