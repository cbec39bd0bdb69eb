package t3.utils.plan.ui.nodes;

import t3.utils.plan.ui.PlanViewNode;

/**
 * The drawn node of a collection scan step.
 */
public class ShellBatch extends AbstractNode {

    public ShellBatch(PlanViewNode parent) {
        super(parent);
    }
}
