/*
 * A rectangle of the drawing area, given by an absolute left and top and a size, that converts
 * between absolute and viewport-relative coordinates. Every conversion checks bounds and throws
 * OutOfViewportException for a value outside them. Subclasses decide how a child node's viewport
 * is derived.
 */
package t3.utils.plan.ui;

/**
 * Viewport represents a window to the explain widget drawing area
 */
public abstract class Viewport {
    private final PlanVisitor visitor;
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    /**
     * Creates instance of Viewport
     * @param left left absolute coordinate
     * @param top top absolute coordinate
     * @param width width of the viewport
     * @param height height of the viewport
     */
    protected Viewport(PlanVisitor visitor, int left, int top, int width, int height)
    {
        this.visitor = visitor;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    protected PlanVisitor getVisitor() {
        return visitor;
    }

    protected int getLeft() {
        return left;
    }

    protected int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Valid relative x runs from 0 to width-1; for example, with left 100 and width 50, 10 maps to
     * 110 and 50 throws.
     */
    protected int toAbsoluteX(int relativeX)
    {
        if (relativeX >= 0 && relativeX < width)
        {
            return left + relativeX;
        }
        throw new OutOfViewportException("x coordinate outside the viewport");
    }

    protected int toAbsoluteY(int relativeY)
    {
        if (relativeY >= 0 && relativeY < height)
        {
            return top + relativeY;
        }
        throw new OutOfViewportException("y coordinate outside the viewport");
    }

    /**
     * Bounds are half-open: with left 100 and width 50, absolute 100 to 149 map to 0 to 49 and 150
     * throws. A width of zero makes every coordinate throw.
     */
    protected int toRelativeX(int absoluteX)
    {
        if (absoluteX >= left && absoluteX < left + width)
        {
            return absoluteX - left;
        }
        throw new OutOfViewportException("x coordinate outside the viewport");
    }

    protected int toRelativeY(int absoluteY)
    {
        if (absoluteY >= top && absoluteY < top + height)
        {
            return absoluteY - top;
        }
        throw new OutOfViewportException("y coordinate outside the viewport");
    }

    public abstract Viewport createChildViewport(PlanViewNode child);
}
