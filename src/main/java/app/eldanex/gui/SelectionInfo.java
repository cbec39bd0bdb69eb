package app.eldanex.gui;

import org.eclipse.swt.widgets.TreeItem;

/**
 * The items selected in the connection tree when a menu opens.
 */
class SelectionInfo {
    private final TreeItem[] selectedItems;

    SelectionInfo(TreeItem[] selectedItems) {
        // The array is kept as given, not copied, and getSelectedItems returns that same array.
        this.selectedItems = selectedItems;
    }

    TreeItem[] getSelectedItems() {
        return selectedItems;
    }
}
