/*
 * Wraps a parsed stage document as an execution stage shown through one view of the same simple
 * name.
 */
package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The TEXT stage: runs a text search.
 */
public class TextStage extends ExecutionStage {

    public TextStage(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    @Override
    public List createViews() {
        // The view class shares this simple name, hence the full qualification.
        return List.of(new t3.utils.explain.stage.TextStage(this));
    }
}
