package t3.utils.plan.ui.nodes;

import t3.utils.plan.ui.PlanViewNode;

/**
 * The drawn node of an EOF step.
 */
public class EofNode extends AbstractNode {

    public EofNode(PlanViewNode parent) {
        super(parent);
    }
}
