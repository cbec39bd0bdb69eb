/*
 * Plan stage parsed from a stage document, whose one view is a SortStage built over it;
 * getInputStages returns the stages from getInputs.
 */
package t3.utils.explain.plan;

import java.util.List;

import org.bson.Document;

import t3.utils.explain.stage.SortStage;
import t3.utils.plan.ParsingContext;
import t3.utils.plan.explain.ExecutionStage;

/**
 * The SORT stage: sorts the documents of its input stages.
 */
public class DocsTableView extends ExecutionStage {

    public DocsTableView(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    public List<t3.utils.plan.PlanStage> getInputStages() {
        return getInputs();
    }

    @Override
    public List createViews() {
        return List.of(new SortStage(this));
    }
}
