package t3.utils.plan.ui.basic;

import t3.utils.plan.ui.PlanViewNode;
import t3.utils.plan.ui.Viewport;
import t3.utils.plan.ui.nodes.AbstractNode;

/**
 * A viewport in grid cells (columns, rows); a child's window lies at the child's position
 * relative to this one. Drawing a node hands it to the painting visitor at the window's place.
 */
public class GridViewport extends Viewport {

    /**
     * All positions are grid cells, not pixels.
     */
    public GridViewport(NodePainter painter, int left, int top, int width, int height) {
        super(painter, left, top, width, height);
    }

    /**
     * The child's window lies at its offset from this window and has the child's own size. For
     * example, a parent window at (1, 3) and a child at left 1, top 2 give (2, 5).
     */
    @Override
    public Viewport createChildViewport(PlanViewNode child) {
        return new GridViewport((NodePainter) getVisitor(), getLeft() + child.getLeft(), getTop() + child.getTop(),
                child.getWidth(), child.getHeight());
    }

    /**
     * Paints the node at this window's absolute cell, which is the sum of all ancestor offsets.
     */
    public void draw(AbstractNode node) {
        ((NodePainter) getVisitor()).paint(node, getLeft(), getTop());
    }
}
