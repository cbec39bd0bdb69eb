package t3.explorer.tree.nodes;

/**
 * A node of the connection tree that shows a name.
 */
public interface NamedNode {

    /**
     * The name the tree shows for the node.
     */
    String getName();
}
