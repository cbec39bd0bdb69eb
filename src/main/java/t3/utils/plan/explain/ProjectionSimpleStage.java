package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The PROJECTION_SIMPLE stage: projects documents with a plain inclusion list.
 */
public class ProjectionSimpleStage extends ExecutionStage {

    /**
     * Parsing of the PROJECTION_SIMPLE stage document is left to ExecutionStage.
     */
    public ProjectionSimpleStage(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    /**
     * Returns one ProjectionWrapperStage view around this stage, in an immutable list that callers
     * must not modify.
     */
    @Override
    public List createViews() {
        return List.of(new t3.utils.explain.stage.ProjectionWrapperStage(this));
    }
}
