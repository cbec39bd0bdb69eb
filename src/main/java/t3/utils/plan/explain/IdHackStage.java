package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The IDHACK stage: looks one document up by its _id.
 */
public class IdHackStage extends ExecutionStage implements t3.utils.explain.plan.IdHack {

    public IdHackStage(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    @Override
    public List createViews() {
        // A single view; no filter step is added for this stage.
        return List.of(new t3.utils.explain.stage.IdHackStage(this));
    }
}
