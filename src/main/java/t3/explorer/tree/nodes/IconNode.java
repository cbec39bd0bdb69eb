package t3.explorer.tree.nodes;

/**
 * A node of the connection tree that shows its own icon.
 */
public interface IconNode {

    /** The icon constant, loaded through t3.utils.gui.icons.IconLoader. */
    Enum<?> getIcon();
}
