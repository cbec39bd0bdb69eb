package t3.utils.plan.explain;

import java.util.List;

import org.bson.Document;

import t3.utils.plan.ParsingContext;

/**
 * The GEO_NEAR_2D stage: finds documents near a point through a 2d index.
 */
public class GeoNear2dStage extends ExecutionStage implements t3.utils.explain.plan.GeoNear2D {

    public GeoNear2dStage(ParsingContext context, Document stageDocument) {
        super(context, stageDocument);
    }

    @Override
    public List createViews() {
        // A single view; a filter on this stage gets no step of its own.
        return List.of(new t3.utils.explain.stage.GeoNear2DStage(this));
    }
}
