package t3.utils.connectiontree;

import app.eldanex.gui.ConnectionTreeNode;
import t3.utils.connman.ConnectionConfig;
import t3.utils.tree.TreeItemData;

/**
 * The data of a root item of the connection tree: an open connection with everything loaded
 * below it.
 */
public class ConnectionGroup extends TreeItemData {

    public ConnectionGroup(ConnectionTreeNode node) {
        super(node);
    }

    /** The open connection the item shows. */
    public ConnectionConfig getConnection() {
        // The cast relies on the node being the ConnectionTreeNode given to the constructor.
        return ((ConnectionTreeNode) getNode()).getConnection();
    }
}
