package t3.utils.plan.ui.nodes;

import t3.utils.plan.ui.PlanViewNode;

/**
 * The drawn node of a near 2D geo step.
 */
public class GeoNearNode extends AbstractNode {

    public GeoNearNode(PlanViewNode parent) {
        super(parent);
    }
}
