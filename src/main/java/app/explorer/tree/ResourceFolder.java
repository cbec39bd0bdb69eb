package app.explorer.tree;

import java.util.Collection;

import t3.resources.explorer.ResourceEntry;
import t3.sqlnosql.connections.SqlConnectionSettings;

/**
 * A folder of the resources tree that lists the items of one source (for example the saved SQL
 * connections); {@link #accepts} says which nodes may be placed in it.
 */
public abstract class ResourceFolder extends ResourceNode {

    private final ColumnDefinition owner;
    private final ResourceSource source;

    protected ResourceFolder(ColumnDefinition parent, ResourceSource source) {
        super(parent);
        // The parent is kept as a ColumnDefinition so isOwn can ask it; it is null for a top-level
        // folder.
        this.owner = parent;
        this.source = source;
    }

    public boolean isOwn() {
        // A folder with no owner counts as the user's own.
        return owner == null || owner.isOwn();
    }

    public int getItemCount() {
        return source.getItems().size();
    }

    public ResourceSource getSource() {
        return source;
    }

    /** The items of the source as nodes (a saved SQL connection as its connection node). */
    @Override
    public Collection getChildren() {
        // Saved SQL connection settings become new SqlConnectionNode objects on every call. Other
        // items are passed through unchanged, so they must already be ResourceNode objects, or the
        // cast in the tree view fails.
        return ((Collection<?>) source.getItems()).stream().map(item -> item instanceof SqlConnectionSettings s
                ? new SqlConnectionNode(new ResourceEntry(s.getId().toString(), s.getName(), () -> s), this) : item).toList();
    }

    @Override
    void ensureLoaded() {
    }

    @Override
    public boolean isExpandable() {
        // This counts the source items instead of building child nodes as the default would.
        return getItemCount() > 0;
    }

    /** Whether the node may be placed in this folder. */
    public abstract boolean accepts(ResourceNode node);
}
