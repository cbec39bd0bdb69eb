/*
 * A node of the drawable plan tree with a position and size relative to its parent, its own
 * children and an optional plan view. Drawing and hit testing both start from a PlanVisitor, which
 * makes a Viewport for the node, and then descend by asking each Viewport for a child Viewport, so
 * coordinates stay relative at every level. Drawing visits a node before its children, while hit
 * testing checks the children last to first and then the node itself. Plan views and the root are
 * found by walking up the parent chain.
 */
package t3.utils.plan.ui;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public abstract class PlanViewNode extends ViewerAware implements ExplainSource {
    private PlanViewNode parent;
    private List children = new ArrayList<>();
    private int left = 0;
    private int top = 0;
    private int width = 0, height = 0;
    private Point location = null;
    private PlanNodeBase view = null;

    protected PlanViewNode(PlanViewNode parent)
    {
        this.parent = parent;
    }

    public PlanViewNode getParent() {
        return parent;
    }

    /**
     * Removing and then re-adding puts the child last, so it is drawn on top and hit first; a
     * child not yet in the list is simply appended.
     */
    public void moveChildToEnd(PlanViewNode child)
    {
        children.remove(child);
        children.add(child);
    }

    public List getChildren() {
        return children;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRight()
    {
        return left + width;
    }

    public int getBottom()
    {
        return top + height;
    }

    public final void accept(PlanVisitor visitor) {
        accept(visitor.createViewport(this));
    }

    /**
     * Each child gets a viewport derived from this one, so subclasses draw in coordinates relative
     * to their own viewport.
     */
    private final void accept(Viewport viewport) {
        visit(viewport);
        for (PlanViewNode child : (List<PlanViewNode>)children) {
            child.accept(viewport.createChildViewport(child));
        }
    }

    protected abstract void visit(Viewport viewport);

    public final PlanViewNode findAt(PlanVisitor visitor, int x, int y) {
        return findAt(visitor.createViewport(this), x, y);
    }

    private final PlanViewNode findAt(Viewport viewport, int x, int y) {
        // Children are checked before the node itself, the last added first, so the topmost hit
        // wins over its parent.
        for (PlanViewNode child : (List<PlanViewNode>)Lists.reverse(children)) {
            child = child.findAt(viewport.createChildViewport(child), x, y);
            if (child != null) {
                return child;
            }
        }
        // A point outside this node's viewport makes toRelativeX or toRelativeY throw, which here
        // means no hit rather than an error.
        try {
            return hit(viewport, viewport.toRelativeX(x), viewport.toRelativeY(y)) ? this : null;
        }
        catch (OutOfViewportException e)
        {
            return null;
        }
    }

    /**
     * Grows the size so that every child's right and bottom edges fit, and never shrinks it; for
     * example, a 10x10 node with a child ending at (25, 8) becomes 25x10.
     */
    public void fitToChildren()
    {
        int width = getWidth();
        int height = getHeight();
        for(PlanViewNode child: (List<PlanViewNode>) getChildren())
        {
            width = Math.max(width, child.getRight());
            height = Math.max(height, child.getBottom());
        }
        setWidth(width);
        setHeight(height);
    }

    /**
     * Tests whether node is hit by relative coordinates
     * @param x relative x coordinate
     * @param y relative y coordinate
     * @return {@code true} if node is in position, {@code false} otherwise
     */
    protected boolean hit(Viewport viewport, int x, int y) {
        // By default any point inside the viewport counts as a hit; subclasses can narrow this.
        return true;
    }

    public Point getLocation() {
        return location;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public Rectangle getBounds() {
        // location starts as null, so setLocation has to be called before this.
        return new Rectangle(location.x, location.y, width, height);
    }

    /**
     * Returns the plan view of this node or, if none is set, of the closest ancestor having one
     * @return plan view or {@code null}
     */
    @Override
    public PlanNodeBase getPlanView() {
        if (view != null)
        {
            return view;
        }
        if (parent != null)
        {
            return parent.getPlanView();
        }
        return null;
    }

    public void setPlanView(PlanNodeBase view) {
        this.view = view;
    }

    public PlanViewNode getRoot() {
        return parent == null ? this : parent.getRoot();
    }

}
