/*
 * Represents a MULTI_ITERATOR stage drawn as one view; the ExecutionStage constructor reads its
 * statistics and inputs.
 */
package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The MULTI_ITERATOR stage: reads a collection through several cursors.
 */
public class MultiIteratorStage extends ExecutionStage {

    public MultiIteratorStage(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    @Override
    public List createViews() {
        // The view class has the same simple name as this class, so it is named in full.
        return List.of(new t3.utils.explain.stage.MultiIteratorStage(this));
    }
}
