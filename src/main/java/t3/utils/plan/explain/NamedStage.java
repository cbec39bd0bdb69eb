package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;
import t3.utils.plan.TypedPlanStage;

/**
 * A stage given as "type: specification" without a plan of its own, such as an aggregation
 * operator ($match, $group ...); it is shown under its type.
 */
public class NamedStage extends TypedPlanStage {

    public NamedStage(ParsingContext context, String stageType, Document typeDocument) {
        super(context, stageType, typeDocument);
    }

    @Override
    public List createViews() {
        // The view is built with the stage type, such as "$match", as well as the stage itself.
        return List.of(new t3.utils.explain.stage.AggregationStage(getStageType(), this));
    }
}
