/*
 * Each selection calls refreshTree on the owning ExplorerContext and nothing else; the event's
 * details are ignored.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/// Listener that simply calls `ExplorerContext.refreshTree`.
///
/// @see ExplorerContext#refreshTree
class RunPrimaryActionListener extends SelectionAdapter {
    final ExplorerContext owner;

    RunPrimaryActionListener(ExplorerContext owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.refreshTree();
    }
}
