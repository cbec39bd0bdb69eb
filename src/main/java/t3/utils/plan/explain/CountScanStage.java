/*
 * Represents a COUNT_SCAN stage drawn as one view; its statistics and inputs are read by the
 * ExecutionStage constructor.
 */
package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The COUNT_SCAN stage: counts index keys without reading documents.
 */
public class CountScanStage extends ExecutionStage {

    public CountScanStage(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    @Override
    public List createViews() {
        // The view class has the same simple name as this class, so it is named in full.
        return List.of(new t3.utils.explain.stage.CountScanStage(this));
    }
}
