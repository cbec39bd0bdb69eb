/*
 * Each selection asks the owning ExplorerContext to show the view with the fixed id
 * "connectionTree", whichever widget or event fired it.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/// Listener that shows the “connectionTree” view.
///
/// @see ExplorerContext#showView
class ShowConnectionTreeListener extends SelectionAdapter {
    final ExplorerContext owner;

    ShowConnectionTreeListener(ExplorerContext owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.showView("connectionTree");
    }
}
