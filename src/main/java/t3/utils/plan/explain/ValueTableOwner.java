package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The SORT_KEY_GENERATOR stage: computes the sort keys of the documents.
 */
public class ValueTableOwner extends ExecutionStage {

    /**
     * Parsing of the SORT_KEY_GENERATOR stage document is left to ExecutionStage.
     */
    public ValueTableOwner(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    /**
     * Returns one SortKeyGeneratorStage view around this stage, in an immutable list.
     */
    @Override
    public List createViews() {
        return List.of(new t3.utils.explain.stage.SortKeyGeneratorStage(this));
    }
}
