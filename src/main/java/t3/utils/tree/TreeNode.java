package t3.utils.tree;

/**
 * A node of the connection tree, standing for a model item (its target).
 */
public interface TreeNode {

    /** The model item the node stands for. */
    Object getTarget();
}
