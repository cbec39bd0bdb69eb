package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The LIMIT stage: passes on at most the given number of documents.
 */
public class LimitStage extends ExecutionStage {

    public LimitStage(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    @Override
    public List createViews() {
        // A single view, with no filter step even if the stage has a filter.
        return List.of(new t3.utils.explain.stage.LimitStage(this));
    }
}
