package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/// Listener that runs `action` only when the window has a current
/// target, i.e. `AppWindow#getCurrentTarget` is not `null`.
///
/// @see AppWindow#getCurrentTarget
class GuardedRunSelectionListener extends SelectionAdapter {
    final Runnable        action;
    final ExplorerContext owner;

    GuardedRunSelectionListener(ExplorerContext owner, Runnable action) {
        this.owner  = owner;
        this.action = action;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The target is checked when the item is clicked, so nothing runs while the window has no
        // target.
        if (null != owner.appWindow.getCurrentTarget()) {
            action.run();
        }
    }
}
