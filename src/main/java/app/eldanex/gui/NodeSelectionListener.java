/*
 * On selection, passes the target of the stored TreeNode to the window's selectNode.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.tree.TreeNode;

/// Listener that selects `source.getTarget()` in the host window.
///
/// @see AppWindow#selectNode
class NodeSelectionListener extends SelectionAdapter {
    final ExplorerContext owner;
    final TreeNode source;

    NodeSelectionListener(ExplorerContext owner, TreeNode source) {
        this.owner  = owner;
        this.source = source;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The target is read at click time, not at construction, so if the node's target changes
        // after the listener is attached, the current target is selected.
        owner.appWindow.selectNode(source.getTarget());
    }
}
