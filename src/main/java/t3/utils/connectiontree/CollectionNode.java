package t3.utils.connectiontree;

import app.eldanex.gui.ConnectionTreeNode;

/**
 * The data of a collection or view item of the connection tree.
 */
public class CollectionNode extends NamedLeaf {

    /**
     * Adds nothing to NamedLeaf; the type marks collection and view items.
     */
    public CollectionNode(ConnectionTreeNode node) {
        super(node);
    }
}
