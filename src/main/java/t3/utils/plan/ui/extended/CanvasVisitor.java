package t3.utils.plan.ui.extended;

import java.util.ArrayList;
import java.util.List;

import t3.utils.plan.ui.basic.NodePainter;
import t3.utils.plan.ui.nodes.AbstractNode;

/**
 * Collects where each node is drawn and hands the list to the viewer's canvas, which paints it.
 */
public class CanvasVisitor extends NodePainter {

    private final List<CanvasContainer.Placed> placed = new ArrayList<>();

    @Override
    public void beginVisit() {
        // Cleared so nodes from the previous plan are not drawn again.
        placed.clear();
    }

    @Override
    public void paint(AbstractNode node, int column, int row) {
        placed.add(new CanvasContainer.Placed(node, column, row));
    }

    @Override
    public void endVisit() {
        if (getViewer().getRootWidget() instanceof CanvasContainer canvas) {
            // A copy, so the canvas keeps its list when the next visit clears this one.
            canvas.show(List.copyOf(placed));
        }
    }
}
