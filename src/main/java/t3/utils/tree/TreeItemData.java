package t3.utils.tree;

import java.util.List;

/**
 * The data attached to an item of the connection tree: the tree node it shows.
 */
public class TreeItemData {

    /** A tree node that has child nodes (for example the member connections of a replica set). */
    public interface Node extends TreeNode {
        List<?> getChildren();
    }

    /**
     * Fixed at construction, so the item shows the same node for its whole life.
     */
    private final Node node;

    public TreeItemData(Node node) {
        this.node = node;
    }

    public Node getNode() {
        return node;
    }
}
