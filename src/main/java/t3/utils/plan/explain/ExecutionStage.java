package t3.utils.plan.explain;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;
import t3.utils.plan.PlanStage;

/**
 * A stage of a find plan as the server's explain output gives it: its name, the run statistics
 * (when the explain ran the plan) and its input stages (inputStage, inputStages, or the plans of
 * the shards).
 */
public abstract class ExecutionStage extends PlanStage {

    private final List<PlanStage> inputs = new ArrayList<>();
    private final String namespace;

    protected ExecutionStage(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
        namespace = context.getNamespace();
        readStats(this, stageDocument);
        List<Document> inputDocuments = new ArrayList<>();
        // Children come in this order: inputStage, then inputStages, then shards.
        if (stageDocument.get("inputStage") instanceof Document input) {
            inputDocuments.add(input);
        }
        for (String key : List.of("inputStages", "shards")) {
            // A missing list gives no inputs; entries that are not documents are skipped.
            for (Object input : stageDocument.getList(key, Object.class, List.of())) {
                if (input instanceof Document document) {
                    // inputStages entries go through shardPlan too; they come back unchanged
                    // unless they hold executionStages or winningPlan.
                    inputDocuments.add(shardPlan(document));
                }
            }
        }
        for (Document input : inputDocuments) {
            // Recursive: each input parses its own inputs with the same context.
            PlanStage stage = PlanStage.fromDocument(context, input);
            inputs.add(stage);
            addChild(stage);
        }
    }

    /** The plan of a shard entry (its executionStages or winningPlan), else the entry itself. */
    private static Document shardPlan(Document entry) {
        // executionStages is tried before winningPlan.
        for (String key : List.of("executionStages", "winningPlan")) {
            if (entry.get(key) instanceof Document plan) {
                return plan;
            }
        }
        return entry;
    }

    /** Reads the stage name and run statistics of the document into the stage. */
    public static void readStats(PlanStage stage, Document document) {
        // A missing or non-text stage field gives an empty name.
        stage.setStageName(document.get("stage") instanceof String name ? name : "");
        stage.setNReturned(number(document, "nReturned"));
        // Each counter takes the first numeric field: totalKeysExamined is used only when
        // keysExamined is absent.
        stage.setKeysExamined(number(document, "keysExamined", "totalKeysExamined"));
        stage.setDocsExamined(number(document, "docsExamined", "totalDocsExamined"));
        stage.setSeeks(number(document, "seeks"));
        stage.setAdvanced(number(document, "advanced"));
        // The per-stage estimate comes first, the total time as fallback.
        stage.setExecutionTimeMillis(number(document, "executionTimeMillisEstimate", "executionTimeMillis"));
        stage.setWorks(number(document, "works"));
        stage.setNeedTime(number(document, "needTime"));
    }

    /** The first of the fields that holds a number, or -1. */
    static long number(Document document, String... keys) {
        for (String key : keys) {
            if (document.get(key) instanceof Number value) {
                // Any Number is accepted; longValue truncates, so 12.9 gives 12.
                return value.longValue();
            }
        }
        // -1 marks an unreported value, kept apart from a real 0.
        return -1;
    }

    public List<PlanStage> getInputs() {
        return inputs;
    }

    /** The stage name, followed by the namespace when there is one. */
    @Override
    public String getDisplayName() {
        // With no enclosing namespace only the name shows: "IXSCAN" against "IXSCAN db.coll".
        return namespace == null ? getStageName() : getStageName() + " " + namespace;
    }

    /** The step views of the stage, with a filter step after them when the stage has a filter. */
    protected List withFilter(Object view) {
        // The filter step follows the stage's own view; without a filter there is one view.
        return getScanDetails().isEmpty() ? List.of(view) : List.of(view, new t3.utils.explain.stage.FilterStage(this));
    }

    /** The stage's filter as JSON, or "". */
    public String getScanDetails() {
        // Only a document-valued filter counts; anything else gives an empty result.
        return getStageDocument().get("filter") instanceof Document filter ? filter.toJson() : "";
    }
}
