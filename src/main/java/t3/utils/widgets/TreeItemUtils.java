package t3.utils.widgets;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Helpers for tree items.
 */
public final class TreeItemUtils {

    private TreeItemUtils() {
    }

    /** Whether the item is the last child of its parent item, or the tree's last top item. */
    public static boolean isLastItem(final TreeItem item) {
        final TreeItem parent = item.getParentItem();
        // Compares by identity with the child at index count - 1; a top item is compared with the
        // tree's last item.
        final TreeItem last = parent != null ? parent.getItem(parent.getItemCount() - 1)
                : item.getParent().getItem(item.getParent().getItemCount() - 1);
        return last == item;
    }
}
