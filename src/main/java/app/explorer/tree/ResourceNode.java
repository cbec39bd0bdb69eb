package app.explorer.tree;

import java.util.Collection;

import t3.utils.gui.icons.GuiResources;

/**
 * A node of the resources tree (folders, saved connections, invitations): its label, icon and
 * children. Children are loaded on demand through {@link #ensureLoaded()}.
 */
public abstract class ResourceNode {

    /**
     * Null for a top-level node.
     */
    private final ResourceNode parent;

    protected ResourceNode(ResourceNode parent) {
        this.parent = parent;
    }

    public ResourceNode getParent() {
        return parent;
    }

    /** Loads the children when they are not loaded yet. */
    abstract void ensureLoaded();

    public abstract String getName();

    public abstract GuiResources getIcon();

    public abstract Collection getChildren();

    public boolean isExpandable() {
        // This default builds the children, which for some subclasses means new node objects on
        // each call.
        return !getChildren().isEmpty();
    }

    public boolean isSelectable() {
        return false;
    }

    /** Hands the node to the visitor (which acts on it by its kind). */
    public void accept(java.util.function.Consumer<ResourceNode> visitor) {
        // ContextMenuBuilder is such a visitor: it acts on the node by its kind.
        visitor.accept(this);
    }
}
