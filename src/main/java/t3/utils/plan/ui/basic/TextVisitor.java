package t3.utils.plan.ui.basic;

import java.util.TreeMap;

import t3.utils.plan.ui.nodes.AbstractNode;

/**
 * Paints the plan as text, one line per node indented by its column, into the viewer's text
 * container.
 */
public class TextVisitor extends NodePainter {

    /**
     * Keyed by row, so lines come out in row order whatever the visit order. A second node on the
     * same row replaces the first.
     */
    private final TreeMap<Integer, String> lines = new TreeMap<>();

    @Override
    public void beginVisit() {
        // Cleared so lines from the previous plan do not remain.
        lines.clear();
    }

    @Override
    public void paint(AbstractNode node, int column, int row) {
        // Two spaces per absolute column; the details follow after a colon only when there are
        // any.
        lines.put(row, "  ".repeat(column) + node.getLabel() + (node.getDetails().isEmpty() ? "" : ": " + node.getDetails()));
    }

    @Override
    public void endVisit() {
        if (getViewer().getRootWidget() instanceof TextContainer container) {
            container.setText(String.join("\n", lines.values()));
        }
    }
}
