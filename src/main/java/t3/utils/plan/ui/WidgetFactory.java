/*
 * Abstract factory for everything a PlanViewer draws: the root container, tab item, visitor and
 * composite plan node, plus one node type per kind of plan stage, each created under a given
 * parent. The constructor binds the factory to its viewer, and attach gives created objects that
 * same viewer. PlanViewer's panel constructor calls createFactory, which always returns the
 * extended variant; the basic variant is available through createBasicFactory.
 */
package t3.utils.plan.ui;

import org.eclipse.swt.widgets.Composite;

import t3.utils.plan.ui.basic.BasicViewFactory;
import t3.utils.plan.ui.extended.ExtendedViewFactory;
import t3.utils.plan.ui.nodes.AbstractNode;
import t3.utils.plan.ui.nodes.EofNode;
import t3.utils.plan.ui.nodes.ExecutionNode;
import t3.utils.plan.ui.nodes.FetchNode;
import t3.utils.plan.ui.nodes.GeoNearNode;
import t3.utils.plan.ui.nodes.IdHackNode;
import t3.utils.plan.ui.nodes.KeyFileHandle;
import t3.utils.plan.ui.nodes.ShellBatch;
import t3.utils.plan.ui.nodes.ShellQuery;

public abstract class WidgetFactory extends ViewerAware {
    public WidgetFactory(PlanViewer viewer) {
        setViewer(viewer);
    }

    /**
     * Returns the same object, so a create method can attach and return in one expression.
     */
    protected ViewerAware attach(ViewerAware child) {
        child.setViewer(getViewer());
        return child;
    }

    public abstract WidgetContainer createWidgetContainer(Composite panel);

    public abstract PlanTabItem createTabItem();

    public abstract PlanVisitor createVisitor();

    public abstract CompositePlanNode createPlanNode();

    public abstract AbstractNode createAbstractNode(PlanViewNode parent);

    public abstract KeyFileHandle createKeyFileHandle(PlanViewNode parent);

    public abstract ShellBatch createShellBatch(PlanViewNode parent);

    public abstract FetchNode createFetchNode(PlanViewNode parent);

    public abstract EofNode createEofNode(PlanViewNode parent);

    public abstract ExecutionNode createExecutionNode(PlanViewNode parent);

    public abstract GeoNearNode createGeoNearNode(PlanViewNode parent);

    public abstract IdHackNode createIdHackNode(PlanViewNode parent);

    public abstract ShellQuery createQueryNode(PlanViewNode parent);

    public static BasicViewFactory createBasicFactory(PlanViewer viewer)
    {
        return new BasicViewFactory(viewer);
    }

    public static ExtendedViewFactory createExtendedFactory(PlanViewer viewer)
    {
        return new ExtendedViewFactory(viewer);
    }

    public static WidgetFactory createFactory(PlanViewer viewer)
    {
        return createExtendedFactory(viewer);
    }
}
