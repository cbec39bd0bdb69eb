package app.explorer.tree;

import java.util.Collection;

/**
 * A folder of the resources tree that lists the items of one source (for example the saved SQL
 * connections); {@link #accepts} says which nodes may be placed in it.
 */
public abstract class ResourceFolder extends ResourceNode {

    private final ColumnDefinition owner;
    private final ResourceSource source;

    protected ResourceFolder(ColumnDefinition parent, ResourceSource source) {
        super(parent);
        this.owner = parent;
        this.source = source;
    }

    public boolean isOwn() {
        return owner == null || owner.isOwn();
    }

    public int getItemCount() {
        return source.getItems().size();
    }

    public ResourceSource getSource() {
        return source;
    }

    /** The items of the source. */
    @Override
    public Collection getChildren() {
        return source.getItems();
    }

    @Override
    void ensureLoaded() {
    }

    @Override
    public boolean isExpandable() {
        return getItemCount() > 0;
    }

    /** Whether the node may be placed in this folder. */
    public abstract boolean accepts(ResourceNode node);
}
