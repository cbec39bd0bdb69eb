package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.widgets.tabs.TabContext;

/**
 * "Open Query Manager" in the recent-queries menu: opens the query manager in the tab area of the
 * menu's shell.
 */
class OpenQueryManagerListener extends SelectionAdapter {
    final RecentQueriesMenuListener owner;

    OpenQueryManagerListener(RecentQueriesMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // When the menu's shell has no tab area, nothing opens and no message is shown.
        TabContext tabContext = TabContext.getTabFor(owner.shell);
        if (tabContext != null) {
            AppWindow.getInstance().openQueryManager(tabContext);
        }
    }
}
