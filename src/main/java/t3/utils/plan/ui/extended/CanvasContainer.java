/*
 * Draws a laid-out plan as rounded boxes on a scrollable canvas, and reports clicks and hovers
 * over a box. CanvasVisitor collects each node with its grid cell and passes the list to show,
 * which sizes the canvas and asks for a repaint; the paint listener then draws connectors and
 * boxes from that list. Clicks and hovers convert pixels back to grid cells and look the node up
 * through the viewer's plan node, not through the stored list, so both depend on the viewer's
 * current viewport.
 */
package t3.utils.plan.ui.extended;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

import t3.utils.plan.ui.PlanViewNode;
import t3.utils.plan.ui.TitledTextPlanView;
import t3.utils.plan.ui.basic.NodeTreeTabItem;
import t3.utils.plan.ui.nodes.AbstractNode;
import t3.utils.plan.ui.nodes.KeyFileHandle;
import t3.utils.plan.ui.nodes.ShellBatch;
import t3.utils.plan.ui.nodes.ShellQuery;

/**
 * A scrollable canvas that draws the plan as boxes, one row per node with its inputs indented
 * below and joined by lines. Index scans are green, collection scans red, blocking steps yellow.
 * Clicking a box selects its node; hovering shows the node's help text.
 */
public class CanvasContainer extends t3.utils.plan.ui.WidgetContainer {

    /** A node drawn at a grid cell. */
    record Placed(AbstractNode node, int column, int row) {
    }

    /**
     * Pixels per grid column.
     */
    static final int INDENT = 24;
    /**
     * Pixels per grid row; each box is 8 pixels shorter, leaving a gap between rows.
     */
    static final int ROW = 46;
    /**
     * Blank border in pixels around the drawing, on all sides.
     */
    static final int MARGIN = 8;

    private final ScrolledComposite scroll;
    private final Canvas canvas;
    private List<Placed> placed = List.of();
    /**
     * A no-op default, so clicks before a listener is set need no null check.
     */
    private Consumer<PlanViewNode> selectionListener = node -> { };

    public CanvasContainer(Composite parent) {
        super(parent);
        scroll = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        // Double buffering keeps the canvas from flickering on redraw; the scrolled composite
        // scrolls over the size set in show.
        canvas = new Canvas(scroll, SWT.DOUBLE_BUFFERED);
        canvas.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        scroll.setBackground(canvas.getBackground());
        scroll.setContent(canvas);
        canvas.addPaintListener(e -> paint(e.gc));
        canvas.addListener(SWT.MouseDown, e -> {
            PlanViewNode node = nodeAt(e.x, e.y);
            if (node != null) {
                selectionListener.accept(node);
            }
        });
        canvas.addListener(SWT.MouseHover, e -> {
            PlanViewNode node = nodeAt(e.x, e.y);
            // A null tooltip clears the previous text when the pointer is over no node or a node
            // without help.
            canvas.setToolTipText(node != null && node.getPlanView() instanceof TitledTextPlanView help ? help.getText() : null);
        });
    }

    /** The scrolled area, for the panel's layout. */
    public ScrolledComposite getControl() {
        return scroll;
    }

    public void setSelectionListener(Consumer<PlanViewNode> listener) {
        selectionListener = listener;
    }

    void show(List<Placed> nodes) {
        placed = nodes;
        // The row count is the highest row plus one, and zero for an empty list.
        int rows = nodes.stream().mapToInt(p -> p.row() + 1).max().orElse(0);
        int columns = nodes.stream().mapToInt(p -> p.column()).max().orElse(0);
        // For 3 columns and 4 rows the canvas is 16 + 72 + 1440 = 1528 pixels wide and 16 + 184 =
        // 200 high.
        canvas.setSize(2 * MARGIN + columns * INDENT + NodeTreeTabItem.NODE_WIDTH * INDENT * 3, 2 * MARGIN + rows * ROW);
        canvas.redraw();
    }

    /** The node under the canvas point, found through the viewer's plan. */
    private PlanViewNode nodeAt(int x, int y) {
        // Points inside the top or left margin, or with no viewer or plan yet, hit nothing.
        if (getViewer() == null || getViewer().getPlanNode() == null || x < MARGIN || y < MARGIN) {
            return null;
        }
        // Pixels become grid cells: x = 60 and y = 100 give column (60 - 8) / 24 = 2 and row (100
        // - 8) / 46 = 2.
        return getViewer().getPlanNode().findAt(getViewer().getViewport(), (x - MARGIN) / INDENT, (y - MARGIN) / ROW);
    }

    private void paint(GC gc) {
        // Every origin is computed first, so a parent's point is known whatever the list order.
        Map<PlanViewNode, Point> origins = new HashMap<>();
        for (Placed p : placed) {
            origins.put(p.node(), new Point(MARGIN + p.column() * INDENT, MARGIN + p.row() * ROW));
        }
        int boxHeight = ROW - 8;
        for (Placed p : placed) {
            Point at = origins.get(p.node());
            Point parent = origins.get(p.node().getParent());
            // A node whose parent was not drawn, such as the root, gets no connector.
            if (parent != null) {
                // Elbow line: down from the parent's box bottom at half an indent, then across to
                // the child's left edge at the box's middle height; drawing all lines before any
                // box lets boxes cover their ends.
                gc.drawLine(parent.x + INDENT / 2, parent.y + boxHeight, parent.x + INDENT / 2, at.y + boxHeight / 2);
                gc.drawLine(parent.x + INDENT / 2, at.y + boxHeight / 2, at.x, at.y + boxHeight / 2);
            }
        }
        for (Placed p : placed) {
            Point at = origins.get(p.node());
            AbstractNode node = p.node();
            // The box fits the wider of label and details plus 16 pixels of padding.
            int width = Math.max(gc.textExtent(node.getLabel()).x, gc.textExtent(node.getDetails()).x) + 16;
            Color fill = new Color(gc.getDevice(), fillOf(node));
            gc.setBackground(fill);
            gc.fillRoundRectangle(at.x, at.y, width, boxHeight, 8, 8);
            gc.drawRoundRectangle(at.x, at.y, width, boxHeight, 8, 8);
            gc.drawText(node.getLabel(), at.x + 8, at.y + 3, true);
            gc.drawText(node.getDetails(), at.x + 8, at.y + 3 + gc.getFontMetrics().getHeight(), true);
            // Each box allocates its own colour and releases it once drawn, so repaints do not
            // pile up colour resources.
            fill.dispose();
        }
    }

    private static RGB fillOf(AbstractNode node) {
        if (node instanceof ShellQuery) {
            return new RGB(220, 230, 245);
        } else if (node instanceof KeyFileHandle) {
            return new RGB(214, 240, 214);
        } else if (node instanceof ShellBatch) {
            return new RGB(250, 215, 210);
        }
        // Nodes of the three matched classes keep their own colour even when blocking.
        return node.isBlocking() ? new RGB(250, 240, 200) : new RGB(240, 240, 240);
    }

    @Override
    public void dispose() {
        // Disposing the scrolled composite also disposes the canvas inside it, as SWT disposes
        // children with their parent.
        scroll.dispose();
    }
}
