package t3.utils.connectiontree.folders;

import app.eldanex.gui.ConnectionTreeNode;
import t3.utils.connectiontree.NamedLeaf;

/**
 * The data of a database item of the connection tree: the folder that holds its collections,
 * views and GridFS buckets.
 */
public class DatabaseFolder extends NamedLeaf {

    /**
     * Adds nothing to NamedLeaf; the type marks database items.
     */
    public DatabaseFolder(ConnectionTreeNode node) {
        super(node);
    }
}
