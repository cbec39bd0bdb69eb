package t3.utils.plan.ui;

/**
 * Visitor for the explain plan visualization pattern
 */
public abstract class PlanVisitor extends ViewerAware {
    /**
     * beginVisit and endVisit bracket one whole traversal and must be paired.
     */
    public abstract void beginVisit();

    public abstract void endVisit();

    public abstract Viewport createViewport(PlanViewNode root);

    /**
     * The node creates its own root viewport from this visitor.
     */
    public void visitNode(PlanViewNode node) {
        node.accept(this);
    }
}
