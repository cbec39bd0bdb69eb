package t3.utils.plan.ui.nodes;

import t3.utils.plan.ui.PlanViewNode;

/**
 * The drawn node of a step of any other stage.
 */
public class ExecutionNode extends AbstractNode {

    public ExecutionNode(PlanViewNode parent) {
        super(parent);
    }
}
