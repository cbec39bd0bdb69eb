package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * A stage whose name this program does not know; it is shown under its own name.
 */
public class Mapping extends ExecutionStage {

    public Mapping(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    @Override
    public List createViews() {
        // ExecutionStage still reads the stats and inputs of a stage whose name is unknown.
        return List.of(new t3.utils.explain.stage.UnknownStage(this));
    }
}
