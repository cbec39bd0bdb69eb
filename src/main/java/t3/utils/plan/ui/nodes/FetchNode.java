package t3.utils.plan.ui.nodes;

import t3.utils.plan.ui.PlanViewNode;

/**
 * The drawn node of a fetch step.
 */
public class FetchNode extends AbstractNode {

    public FetchNode(PlanViewNode parent) {
        super(parent);
    }
}
