package t3.utils.export.source;

import app.eldanex.gui.ConnectionTreeNode;
import t3.utils.tree.TreeItemData;

/**
 * Turns an element selected in the connection tree into a source selection.
 */
public final class SourceSelectionFactory {

    private SourceSelectionFactory() {
    }

    /**
     * A connection node gives its connection, any node below it its database; null for an element
     * that is no tree node or a node with no database (such as a replica set member).
     */
    public static AbstractSourceSelection fromElement(Object element) {
        // Any element that is not a connection tree node gives null.
        if (!(element instanceof TreeItemData) || !(((TreeItemData) element).getNode() instanceof ConnectionTreeNode)) {
            return null;
        }
        final ConnectionTreeNode node = (ConnectionTreeNode) ((TreeItemData) element).getNode();
        if (node.getKind() == ConnectionTreeNode.Kind.CONNECTION) {
            // A connection node always gives the whole connection.
            return new ConnectionSourceSelection(node.getConnection().getId());
        }
        // Any other node gives its database, or null when it has none.
        return node.getDatabaseName() == null ? null : new DatabaseSourceSelection(node.getConnection().getId(), node.getDatabaseName());
    }
}
