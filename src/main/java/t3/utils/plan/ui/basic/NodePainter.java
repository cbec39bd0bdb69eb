package t3.utils.plan.ui.basic;

import t3.utils.plan.ui.PlanViewNode;
import t3.utils.plan.ui.PlanVisitor;
import t3.utils.plan.ui.Viewport;
import t3.utils.plan.ui.nodes.AbstractNode;

/**
 * A visitor that paints the nodes of the plan, each at its grid cell (column, row).
 */
public abstract class NodePainter extends PlanVisitor {

    @Override
    public Viewport createViewport(PlanViewNode root) {
        // The root window starts at the root's own position, so child windows add up to absolute
        // cells.
        return new GridViewport(this, root.getLeft(), root.getTop(), root.getWidth(), root.getHeight());
    }

    /**
     * Column and row are absolute grid cells, counted from the root's position.
     */
    public abstract void paint(AbstractNode node, int column, int row);
}
