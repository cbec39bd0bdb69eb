package t3.utils.plan;

import org.bson.Document;

/**
 * Adds nothing to PlanStage; concrete subclasses supply createViews.
 */
public abstract class EofPlanStage extends PlanStage {

    /**
     * Creates a plan stage instance from its MongoDB JSON document.
     * @param context parsing context
     * @param stageDoc MongoDB JSON document representing the stage
     */
    protected EofPlanStage(ParsingContext context, Document stageDoc) {
        super(context, stageDoc);
    }
}
