package t3.utils.connectiontree;

import app.eldanex.gui.ConnectionTreeNode;
import t3.utils.tree.TreeItemData;

/**
 * The data of a named item of the connection tree below a connection (a server, a database, a
 * collection, an index...): the item's name is the name of its node.
 */
public class NamedLeaf extends TreeItemData {

    public NamedLeaf(ConnectionTreeNode node) {
        super(node);
    }

    public String getName() {
        // The cast relies on the ConnectionTreeNode the constructor received.
        return ((ConnectionTreeNode) getNode()).getName();
    }
}
