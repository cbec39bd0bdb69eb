package app.utils.document;

import com.google.common.graph.Traverser;

/**
 * Walks a tree of document fields through their children.
 */
public class FieldTreeTraverser {

    /**
     * Children must form a tree: forTree keeps no record of visited fields, so a shared or cyclic
     * child is walked again.
     */
    private final Traverser<DocumentField> traverser = Traverser.forTree(f -> f.getChildren());
    private final DocumentField root;

    /** A traverser for the tree below root. */
    public FieldTreeTraverser(DocumentField root) {
        this.root = root;
    }

    /** The start field followed by all fields below it, parents before children; null means the root. */
    public Iterable<DocumentField> preOrderTraversal(DocumentField start) {
        // The walk is lazy and reads children as it goes.
        return traverser.depthFirstPreOrder(start == null ? root : start);
    }
}
