package t3.utils.connectiontree.folders;

import app.eldanex.gui.ConnectionTreeNode;
import t3.utils.connectiontree.NamedLeaf;

/**
 * The data of a GridFS bucket item of the connection tree: one item standing for the group of
 * the bucket's collections (its .files and .chunks).
 */
public class CollectionGroup extends NamedLeaf {

    /**
     * Adds nothing to NamedLeaf; the type marks bucket items.
     */
    public CollectionGroup(ConnectionTreeNode node) {
        super(node);
    }
}
