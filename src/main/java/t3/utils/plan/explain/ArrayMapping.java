/*
 * Represents an IXSCAN stage of an explain plan. The ExecutionStage constructor reads its
 * statistics and inputs, and this class adds an index description and a single index-scan view.
 */
package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The IXSCAN stage: walks the keys of an index within the bounds of the query.
 */
public class ArrayMapping extends ExecutionStage implements t3.utils.explain.plan.IndexScan {

    public ArrayMapping(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    @Override
    public String getIndexDetails() {
        Document stage = getStageDocument();
        // The key pattern and the bounds are added only when they are documents. For example,
        // index a_1 with keyPattern {"a": 1} gives a_1 {"a": 1} followed by ", bounds" and the
        // bounds JSON.
        String keyPattern = stage.get("keyPattern") instanceof Document pattern ? " " + pattern.toJson() : "";
        String bounds = stage.get("indexBounds") instanceof Document indexBounds ? ", bounds " + indexBounds.toJson() : "";
        return stage.get("indexName", "") + keyPattern + bounds;
    }

    @Override
    public List createViews() {
        // The stage gets no separate filter step, unlike stages built through withFilter.
        return List.of(new t3.utils.explain.stage.IndexScanStage(this));
    }
}
