/*
 * Builds every part the text rendering of a plan needs, each passed through the inherited attach
 * call and cast back to the type just built. NodeTreeTabItem asks this factory for one node per
 * plan step, choosing the method by the step's kind, and the text visitor later paints those nodes
 * into the container made here. ExtendedViewFactory reuses every node method and replaces only the
 * container and the visitor.
 */
package t3.utils.plan.ui.basic;

import org.eclipse.swt.widgets.Composite;

import t3.utils.plan.ui.CompositePlanNode;
import t3.utils.plan.ui.PlanTabItem;
import t3.utils.plan.ui.PlanViewNode;
import t3.utils.plan.ui.PlanViewer;
import t3.utils.plan.ui.PlanVisitor;
import t3.utils.plan.ui.WidgetContainer;
import t3.utils.plan.ui.WidgetFactory;
import t3.utils.plan.ui.nodes.AbstractNode;
import t3.utils.plan.ui.nodes.EofNode;
import t3.utils.plan.ui.nodes.ExecutionNode;
import t3.utils.plan.ui.nodes.FetchNode;
import t3.utils.plan.ui.nodes.GeoNearNode;
import t3.utils.plan.ui.nodes.IdHackNode;
import t3.utils.plan.ui.nodes.KeyFileHandle;
import t3.utils.plan.ui.nodes.ShellBatch;
import t3.utils.plan.ui.nodes.ShellQuery;

/**
 * Makes the parts of a plan drawn as text: a text container, the text-painting visitor, and the
 * nodes, each bound to the viewer.
 */
public class BasicViewFactory extends WidgetFactory {

    public BasicViewFactory(PlanViewer viewer) {
        super(viewer);
    }

    public TextContainer createTextContainer(Composite panel) {
        // The cast assumes attach hands back the object it was given; any other type would fail
        // with ClassCastException.
        return (TextContainer) attach(new TextContainer(panel));
    }

    @Override
    public WidgetContainer createWidgetContainer(Composite panel) {
        // So the basic factory's root widget is always a TextContainer, the only container
        // TextVisitor.endVisit writes into.
        return createTextContainer(panel);
    }

    @Override
    public PlanTabItem createTabItem() {
        return (PlanTabItem) attach(new NodeTreeTabItem());
    }

    @Override
    public PlanVisitor createVisitor() {
        return (PlanVisitor) attach(new TextVisitor());
    }

    @Override
    public CompositePlanNode createPlanNode() {
        // An empty anonymous subclass, so this node carries only what CompositePlanNode itself
        // provides.
        return (CompositePlanNode) attach(new CompositePlanNode() {
        });
    }

    @Override
    public AbstractNode createAbstractNode(PlanViewNode parent) {
        // Used for steps that are unknown or unsupported.
        return (AbstractNode) attach(new AbstractNode(parent));
    }

    @Override
    public KeyFileHandle createKeyFileHandle(PlanViewNode parent) {
        return (KeyFileHandle) attach(new KeyFileHandle(parent));
    }

    @Override
    public ShellBatch createShellBatch(PlanViewNode parent) {
        return (ShellBatch) attach(new ShellBatch(parent));
    }

    @Override
    public FetchNode createFetchNode(PlanViewNode parent) {
        return (FetchNode) attach(new FetchNode(parent));
    }

    @Override
    public EofNode createEofNode(PlanViewNode parent) {
        return (EofNode) attach(new EofNode(parent));
    }

    @Override
    public ExecutionNode createExecutionNode(PlanViewNode parent) {
        // The fallback for any step that matches none of the specific kinds.
        return (ExecutionNode) attach(new ExecutionNode(parent));
    }

    @Override
    public GeoNearNode createGeoNearNode(PlanViewNode parent) {
        return (GeoNearNode) attach(new GeoNearNode(parent));
    }

    @Override
    public IdHackNode createIdHackNode(PlanViewNode parent) {
        return (IdHackNode) attach(new IdHackNode(parent));
    }

    @Override
    public ShellQuery createQueryNode(PlanViewNode parent) {
        // NodeTreeTabItem calls this with a null parent to make the root node that holds the query
        // line.
        return (ShellQuery) attach(new ShellQuery(parent));
    }
}
