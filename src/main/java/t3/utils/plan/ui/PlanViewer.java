/*
 * Holds one plan display: a widget factory, its root container, the selected plan and the
 * composite node, which is redrawn with a fresh visitor each time. The panel constructor uses the
 * factory from createFactory and disposes the root widget along with the panel. The no-argument
 * constructor uses ViewFactory, whose root is a TextWidget, so formatPlan can render a node tree
 * as text.
 */
package t3.utils.plan.ui;

import org.eclipse.swt.widgets.Composite;

import t3.utils.plan.ExplainPlan;

public class PlanViewer {
    private final WidgetFactory factory;
    private WidgetContainer rootWidget;
    private ExplainPlan selectedStage = null;
    private CompositePlanNode planNode = null;
    private PlanVisitor viewport = null;
    private PlanTabItem tabItem = null;

    public PlanViewer(Composite panel) {
        factory = WidgetFactory.createFactory(this);
        rootWidget = factory.createWidgetContainer(panel);
        panel.addDisposeListener(e -> rootWidget.dispose());
    }

    public PlanViewer() {
        factory = new ViewFactory(this);
        rootWidget = factory.createWidgetContainer(null);
    }

    public WidgetFactory getFactory() {
        return factory;
    }

    public ExplainPlan getSelectedStage() {
        return selectedStage;
    }

    public WidgetContainer getRootWidget() {
        return rootWidget;
    }

    public CompositePlanNode getPlanNode() {
        return planNode;
    }

    public PlanVisitor getViewport() {
        return viewport;
    }

    public PlanTabItem getTabItem() {
        return tabItem;
    }

    public void selectStage(ExplainPlan stage) {
        this.selectedStage = stage;
        // Selecting a plan replaces the plan node and tab item with new ones before redrawing.
        planNode = factory.createPlanNode();
        tabItem = factory.createTabItem();
        tabItem.setPlanNode(planNode);
        redraw();
    }

    private String renderPlanText(PlanViewNode root)
    {
        planNode = factory.createPlanNode();
        planNode.addChild(root);
        redraw();
        // The cast holds only for viewers built without a panel, whose root widget is a
        // TextWidget.
        return ((TextWidget) rootWidget).getText();
    }

    public void redraw() {
        // planNode must already be set by selectStage or renderPlanText; a new visitor per redraw
        // carries no state over from the previous pass.
        viewport = factory.createVisitor();
        planNode.accept(viewport);
    }

    public static String formatPlan(PlanViewNode planRoot)
    {
        return new PlanViewer().renderPlanText(planRoot);
    }
}
