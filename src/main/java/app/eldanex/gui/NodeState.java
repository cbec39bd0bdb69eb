package app.eldanex.gui;

/**
 * What the selection holds of one kind of tree node (for example collections or views), as the
 * Collection menu labels need it.
 */
class NodeState {
    /** No node of this kind is selected. */
    final boolean missing;
    /** Exactly one node of this kind is selected (singular label). */
    final boolean collection;
    /** The nodes are views rather than collections. */
    final boolean view;

    /**
     * The three flags are stored as given; no combination is checked here, so callers decide which
     * ones go together.
     */
    NodeState(boolean missing, boolean collection, boolean view) {
        this.missing = missing;
        this.collection = collection;
        this.view = view;
    }
}
