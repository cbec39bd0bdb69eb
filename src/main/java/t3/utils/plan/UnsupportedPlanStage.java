package t3.utils.plan;

import java.util.List;

import org.bson.Document;

import t3.utils.explain.stage.UnsupportedStage;

/**
 * Wraps any stage document under the fixed name "Not supported". It renders as one
 * UnsupportedStage view and records no statistics.
 */
public class UnsupportedPlanStage extends PlanStage {

    /**
     * Creates a plan stage instance from its MongoDB JSON document.
     *
     * @param context       parsing context
     * @param specification MongoDB JSON document representing the stage
     */
    public UnsupportedPlanStage(ParsingContext context, Document specification) {
        super(context, specification);
        setStageName("Not supported");
    }

    @Override
    public List createViews()
    {
        return List.of(new UnsupportedStage(this));
    }
}
