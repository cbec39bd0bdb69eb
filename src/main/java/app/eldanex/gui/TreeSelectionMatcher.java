package app.eldanex.gui;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;

/// Equality test for `Tree` selections that ignores `TreeItem`
/// identity and matches by tree path only.
///
/// Items of the current selection without data never match.
///
/// @see TreeSelectionBase
class TreeSelectionMatcher extends TreeSelectionBase {
    final ConnectionItem connection;

    /// @param connection connection item that owns the selection
    /// @param tree       the SWT `Tree` widget being compared
    TreeSelectionMatcher(ConnectionItem connection, Tree tree) {
        super(tree);
        this.connection = connection;
    }

    @Override
    protected boolean isSameSelection(List old, Item[] currSelection) {
        int oldSize = old.size();
        // A size mismatch fails fast, before any path is computed.
        if (oldSize != currSelection.length) {
            return false;
        } else {
            // About twice the old size, so the set need not grow while it is filled.
            Set<TreePath> map = new HashSet<>(oldSize * 2 + 1);
            for (Object o : old) {
                Item key = (Item) o;
                // Old items are compared by path, so an old item that was recreated with the same
                // path still matches.
                map.add(getTreePathFromItem(key));
            }

            for (int i = 0; i < currSelection.length; i++) {
                Item key = currSelection[i];
                // Items without data fail at once, even if their path would match.
                if (key.getData() == null || !map.contains(getTreePathFromItem(key))) {
                    return false;
                }
            }

            // Sizes match and every current path is in the set; duplicate paths in the old list
            // can still count as equal.
            return true;
        }
    }


}
