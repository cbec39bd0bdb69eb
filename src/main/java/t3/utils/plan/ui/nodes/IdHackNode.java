package t3.utils.plan.ui.nodes;

import t3.utils.plan.ui.PlanViewNode;

/**
 * The drawn node of an ID hack step.
 */
public class IdHackNode extends AbstractNode {

    public IdHackNode(PlanViewNode parent) {
        super(parent);
    }
}
