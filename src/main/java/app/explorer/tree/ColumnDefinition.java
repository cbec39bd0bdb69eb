package app.explorer.tree;

/**
 * A node of the resources tree that holds resource folders: the user's own resources or a
 * folder shared with the user.
 */
public abstract class ColumnDefinition extends ResourceNode {

    /**
     * The parent is null for a top-level node, as the tree view creates SavedQueriesNode.
     */
    protected ColumnDefinition(ResourceNode parent) {
        super(parent);
    }

    /** Whether the resources belong to the user (not shared by someone else). */
    public abstract boolean isOwn();
}
