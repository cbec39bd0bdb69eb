package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The PROJECTION_DEFAULT stage: projects documents with the general projection code.
 */
public class ObjectMapping extends ExecutionStage {

    /**
     * Parsing of the PROJECTION_DEFAULT stage document is left to ExecutionStage.
     */
    public ObjectMapping(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    /**
     * Returns one GenericProjectionStage view around this stage, in an immutable list that callers
     * must not modify.
     */
    @Override
    public List createViews() {
        return List.of(new t3.utils.explain.stage.GenericProjectionStage(this));
    }
}
