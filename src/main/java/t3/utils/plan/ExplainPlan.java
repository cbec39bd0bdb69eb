package t3.utils.plan;

import java.util.List;

import org.bson.Document;

/**
 * An explain output of the server read into plan stages: the root stage (the last one to run),
 * the explained namespace and the verbosity it was asked with.
 */
public class ExplainPlan {

    private final Document explainOutput;
    private final PlanStage root;
    private final ExplainVerbosity verbosity;

    private ExplainPlan(Document explainOutput, PlanStage root, ExplainVerbosity verbosity) {
        this.explainOutput = explainOutput;
        this.root = root;
        this.verbosity = verbosity;
    }

    /**
     * Reads the explain output of a find or count (its plan), or of an aggregation (its
     * "stages", each stage taking the one before as its input).
     */
    public static ExplainPlan fromDocument(Document explainOutput, ExplainVerbosity verbosity) {
        ParsingContext context = new ParsingContext();
        // Only an aggregation's output has a "stages" list; without it the whole output is read as
        // one plan.
        List<?> stages = explainOutput.get("stages", List.class);
        if (stages == null) {
            return new ExplainPlan(explainOutput, PlanStage.fromDocument(context, explainOutput), verbosity);
        }
        PlanStage root = null;
        for (Object stage : stages) {
            // Each element is cast to Document; another type throws ClassCastException.
            PlanStage next = PlanStage.fromDocument(context, (Document) stage);
            if (root != null) {
                // Each stage takes the one before as its child, so the last is the root: for
                // [$cursor, $group, $sort], $sort is on top.
                next.addChild(root);
            }
            root = next;
        }
        // An empty stages list leaves the root null.
        return new ExplainPlan(explainOutput, root, verbosity);
    }

    public PlanStage getRoot() {
        return root;
    }

    public Document getExplainOutput() {
        return explainOutput;
    }

    public ExplainVerbosity getVerbosity() {
        return verbosity;
    }

    /** The explained namespace (database.collection), or "". */
    public String getNamespace() {
        String namespace = explainOutput.getEmbedded(List.of("queryPlanner", "namespace"), String.class);
        // A missing queryPlanner or namespace gives "" instead of null.
        return namespace == null ? "" : namespace;
    }
}
