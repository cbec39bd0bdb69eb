/*
 * Base for stages created with an explicit type name; the constructor records that name as both
 * stage name and type.
 */
package t3.utils.plan;

import java.util.List;

import org.bson.Document;

import app.utils.DocumentUtils;

public abstract class TypedPlanStage extends PlanStage {

    private final String stageType;

    protected TypedPlanStage(ParsingContext context, String stageName, Document stageDoc) {
        super(context, stageDoc);
        setStageName(stageName);
        // A missing nReturned or executionTimeMillisEstimate falls back to -1L; any numeric BSON
        // type is accepted and converted to long.
        setNReturned(((Number)DocumentUtils.getEmbedded(stageDoc, List.of("nReturned"), Number.class, -1L)).longValue());
        setExecutionTimeMillis(((Number)DocumentUtils.getEmbedded(stageDoc, List.of("executionTimeMillisEstimate"), Number.class, -1L)).longValue());
        stageType = stageName;
    }

    public String getStageType() {
        return stageType;
    }
}
