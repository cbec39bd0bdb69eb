package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The FETCH stage: reads the documents that its input's index keys point at.
 */
public class FetchStage extends ExecutionStage implements t3.utils.explain.plan.Fetch {

    public FetchStage(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    @Override
    public List createViews() {
        // withFilter adds a filter view when the FETCH stage carries a filter document.
        return withFilter(new t3.utils.explain.stage.FetchStage(this));
    }
}
