package t3.utils.plan.ui.nodes;

import t3.utils.plan.ui.PlanViewNode;

/**
 * The drawn node of the explained query (the root of the drawing).
 */
public class ShellQuery extends AbstractNode {

    public ShellQuery(PlanViewNode parent) {
        super(parent);
    }
}
