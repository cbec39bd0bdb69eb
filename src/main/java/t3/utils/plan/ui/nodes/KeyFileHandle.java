package t3.utils.plan.ui.nodes;

import t3.utils.plan.ui.PlanViewNode;

/**
 * The drawn node of an index scan step.
 */
public class KeyFileHandle extends AbstractNode {

    public KeyFileHandle(PlanViewNode parent) {
        super(parent);
    }
}
