package t3.utils.plan.ui.nodes;

import t3.utils.plan.ui.PlanViewNode;
import t3.utils.plan.ui.Viewport;
import t3.utils.plan.ui.basic.GridViewport;

/**
 * A drawn node of the plan: one step of a stage (or the explained query at the root) with a
 * label and a line of numbers. Positions are grid cells relative to the parent node: one row per
 * node, children indented one column.
 */
public class AbstractNode extends PlanViewNode {

    /**
     * Empty until setContent, so a node painted earlier shows blank text.
     */
    private String label = "";
    private String details = "";
    private boolean blocking;

    public AbstractNode(PlanViewNode parent) {
        super(parent);
    }

    public void setContent(String label, String details, boolean blocking) {
        // Newlines are replaced so the label stays on one text line or box line; details are kept
        // as given.
        this.label = label.replace('\n', ' ');
        this.details = details;
        this.blocking = blocking;
    }

    public String getLabel() {
        return label;
    }

    public String getDetails() {
        return details;
    }

    public boolean isBlocking() {
        return blocking;
    }

    /**
     * Needs a GridViewport, that is, a viewport made by a NodePainter visitor.
     */
    @Override
    protected void visit(Viewport viewport) {
        ((GridViewport) viewport).draw(this);
    }
}
