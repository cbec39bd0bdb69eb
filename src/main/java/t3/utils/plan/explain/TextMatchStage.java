package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The TEXT_MATCH stage: keeps the documents that match the text search.
 */
public class TextMatchStage extends ExecutionStage {

    /**
     * Parsing of the TEXT_MATCH stage document is left entirely to ExecutionStage.
     */
    public TextMatchStage(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    /**
     * Returns one TextMatchStage view from the explain.stage package, in an immutable list.
     */
    @Override
    public List createViews() {
        return List.of(new t3.utils.explain.stage.TextMatchStage(this));
    }
}
