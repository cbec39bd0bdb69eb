package t3.utils.tree;

import app.eldanex.gui.ConnectionTreeNode;
import t3.utils.connman.ConnectionConfig;

/** A node selected in the connection tree, with the open connection it comes from. */
public class SelectedNode {

    private final ConnectionTreeNode node;

    public SelectedNode(ConnectionTreeNode node) {
        this.node = node;
    }

    public ConnectionTreeNode getNode() {
        return node;
    }

    /** The open connection the node belongs to. */
    public ConnectionConfig getFrom() {
        // Read from the node on each call, not held here.
        return node.getConnection();
    }
}
