package t3.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of tree nodes given to a documents tree as its input.
 */
public class NodeList {

    private final List<TreeNode> nodes = new ArrayList<>();

    public NodeList(final List<? extends TreeNode> nodes) {
        // Copies the given nodes, so later changes to the argument do not show here.
        this.nodes.addAll(nodes);
    }

    public List<TreeNode> getNodes() {
        return nodes;
    }

    /** The node at the index, or null past the end. */
    public TreeNode getNode(final int index) {
        // Only the upper end is checked; a negative index still throws.
        return index < nodes.size() ? nodes.get(index) : null;
    }
}
