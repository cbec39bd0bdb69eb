package t3.utils.document;

import java.util.function.Supplier;

/**
 * A node of a documents tree (a document, one of its fields, or a group of nodes) as the
 * documents view pages, selects and labels it.
 */
public interface TreeNode {

    /** The node above this one, or null at the top. */
    TreeNode getParent();

    int getChildCount();

    /** The path of the node within its document, e.g. "items.0.sku". */
    String getPath();

    /** The value kept on the node under the key, made by init when there is none yet. */
    Object computeExtension(Class key, Supplier init);

    /**
     * Another name for computeExtension, with the same behaviour.
     */
    default Object getAttribute(final Class key, final Supplier init) {
        return computeExtension(key, init);
    }

    default boolean hasChildren() {
        // True only when the count is above zero.
        return getChildCount() > 0;
    }

    /** The dotted field path shown to the user. */
    default String getFieldPath() {
        // Override when the path shown differs from getPath.
        return getPath();
    }
}
