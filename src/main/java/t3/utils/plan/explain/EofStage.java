package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.EofPlanStage;
import t3.utils.plan.ParsingContext;

/**
 * The EOF stage: the query can return nothing (for example, the collection does not exist).
 */
public class EofStage extends EofPlanStage {

    public EofStage(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
        // The stage name and run statistics are set here through the same readStats that
        // ExecutionStage uses.
        ExecutionStage.readStats(this, stageDocument);
    }

    @Override
    public List createViews() {
        return List.of(new t3.utils.explain.stage.EofStage(this));
    }
}
