/*
 * Presents a 2D near-coordinates search as a plan step, measuring its work by index keys examined
 * rather than documents.
 */
package t3.utils.explain.stage;

import t3.utils.explain.StageStep;

public class GeoNear2DStage extends StageStep {

    public GeoNear2DStage(t3.utils.explain.plan.GeoNear2D delegate) {
        super(delegate);
    }

    @Override
    public long getWorkUnits() {
        return getGeoNear2D().getKeysExamined();
    }

    /**
     * Reads through super so the getWrappedStage override can delegate here without recursing.
     */
    public t3.utils.explain.plan.GeoNear2D getGeoNear2D() {
        return (t3.utils.explain.plan.GeoNear2D) super.getWrappedStage();
    }

    @Override
    public String getTitle() {
        // The embedded newline splits the title over two lines.
        return "Near 2D\ncoordinates";
    }

    @Override
    protected String getDocumentPath() {
        return "t3/explain/info/steps/GeoNear2DStageStep.md";
    }

    @Override
    public t3.utils.explain.Stage getWrappedStage() {
        return getGeoNear2D();
    }
}
