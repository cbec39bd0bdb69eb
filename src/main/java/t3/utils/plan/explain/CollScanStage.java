/*
 * Represents a COLLSCAN stage; its statistics and inputs are read by the ExecutionStage
 * constructor.
 */
package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The COLLSCAN stage: reads every document of the collection.
 */
public class CollScanStage extends ExecutionStage implements t3.utils.explain.plan.CollectionScan {

    public CollScanStage(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    @Override
    public List createViews() {
        // withFilter adds a filter step after the scan view only when the stage document holds a
        // filter document.
        return withFilter(new t3.utils.explain.stage.CollectionScanStage(this));
    }
}
