package t3.utils.plan.ui.extended;

import org.eclipse.swt.widgets.Composite;

import t3.utils.plan.ui.PlanViewer;
import t3.utils.plan.ui.PlanVisitor;
import t3.utils.plan.ui.WidgetContainer;
import t3.utils.plan.ui.basic.BasicViewFactory;

/**
 * Makes the parts of a plan drawn as boxes on a canvas; the nodes are those of the basic factory.
 */
public class ExtendedViewFactory extends BasicViewFactory {

    public ExtendedViewFactory(PlanViewer viewer) {
        super(viewer);
    }

    /**
     * The container and visitor must change together: CanvasVisitor only hands its nodes to a
     * CanvasContainer root widget.
     */
    @Override
    public WidgetContainer createWidgetContainer(Composite panel) {
        return (WidgetContainer) attach(new CanvasContainer(panel));
    }

    @Override
    public PlanVisitor createVisitor() {
        return (PlanVisitor) attach(new CanvasVisitor());
    }
}
