/*
 * Base for objects that need a reference to their PlanViewer, which is null until setViewer is
 * called.
 */
package t3.utils.plan.ui;

public class ViewerAware {
    private PlanViewer viewer = null;

    public void setViewer(PlanViewer viewer) {
        this.viewer = viewer;
    }

    public PlanViewer getViewer() {
        return viewer;
    }
}
