package t3.utils.export.source;

import app.eldanex.gui.ConnectionTreeNode;
import app.eldanex.gui.ConnectionTreeNode.Kind;
import t3.utils.tree.SelectedNode;

/** Turns a node selected in the connection tree into an export source, and names the nodes that cannot be one. */
public final class SourceUtils {

    private SourceUtils() {
    }

    /** The source of a connection, database, collection or view node; null for any other node. */
    public static ExportSource toSource(SelectedNode selected) {
        final ConnectionTreeNode node = selected.getNode();
        switch (node.getKind()) {
        case CONNECTION:
            // A connection node is a whole server, which only mongodump can export.
            return new ServerSource(node.getConnection());
        case DATABASE:
            // For a database node, the node's name is the database.
            return new DatabaseSource(node.getConnection(), node.getName());
        case COLLECTION:
        // A view is read like a collection, through find.
        case VIEW:
            return new CollectionSource(node.getConnection(), node.getDatabaseName(), node.getName());
        // Index, bucket and any other nodes are no source.
        default:
            return null;
        }
    }

    public static boolean isIndex(SelectedNode node) {
        // An index node cannot be exported.
        return node.getNode().getKind() == Kind.INDEX;
    }

    /** A GridFS bucket node stands for its .files and .chunks collections. */
    public static boolean isPlaceholder(SelectedNode node) {
        return node.getNode().getKind() == Kind.BUCKET;
    }

    /** The tree shows stored functions only as the documents of system.js: no node is a function. */
    public static boolean isFunction(SelectedNode node) {
        // Always false.
        return false;
    }

    /** The tree shows no user nodes. */
    public static boolean isUser(SelectedNode node) {
        return false;
    }

    /** The tree shows no role nodes. */
    public static boolean isRole(SelectedNode node) {
        return false;
    }
}
