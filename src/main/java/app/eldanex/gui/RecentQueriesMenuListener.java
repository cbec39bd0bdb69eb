package app.eldanex.gui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import t3.history.RecentQuery;
import t3.utils.gui.TextMenuItem;
import t3.utils.gui.icons.Icon;
import t3.utils.gui.icons.IconLoader;
import t3.utils.widgets.tabs.TabContext;

/// Rebuilds the recent-queries menu every time it's shown.
///
/// The previous contents are torn down first, then the owner adds its
/// own items, then up to ten recent queries are appended.  The
/// “Open Query Manager” entry only shows when the shell has a tab
/// context.
class RecentQueriesMenuListener extends MenuAdapter {
    final        Menu               menu;
    final        Shell              shell;
    final RecentQueriesOwner owner;

    /// @param owner host that adds its items before the recent-queries
    ///              list is appended
    /// @param menu  cascade menu this listener rebuilds on show
    /// @param shell shell used to decide whether to show
    ///              “Open Query Manager”
    RecentQueriesMenuListener(RecentQueriesOwner owner, Menu menu, Shell shell) {
        this.owner = owner;
        this.menu  = menu;
        this.shell = shell;
    }

    /// {@inheritDoc}
    ///
    /// On show: clears every existing item, lets the owner add its
    /// items via `RecentQueriesOwner.buildMenu`, then appends the
    /// recent-queries list — limited to 10 entries.
    @Override
    public void menuShown(MenuEvent e) {
        // Disposing every item first keeps each showing from stacking a fresh copy of the owner's
        // items and the recent list onto the last one.
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }

        // The owner's items come first, so the recent-queries list always sits below them.
        owner.buildMenu(menu);

        // Only the first ten entries of the history are shown; an empty history leaves just the
        // separator.
        List<RecentQuery> recent = owner.queryHistory.getRecentQueries().stream().limit(10).toList();

        // The separator is added even when the recent list is empty.
        MenuSeparators.addSeparator(menu);
        recent.forEach(query -> {
            MenuItem item = new MenuItem(menu, SWT.NONE);
            item.setText(query.getTitle());
            item.setImage(IconLoader.load(query.getIcon()));
            // Each item keeps its own query, so a later rebuild does not change what an earlier
            // item opens.
            item.addSelectionListener(new LoadBookmarkSelectionAdapter(this, query));
        });

        // The manager entry is added only while the shell has a tab context, checked again on
        // every showing.
        if (TabContext.getTabFor(shell) != null) {
            MenuSeparators.addSeparator(menu);
            TextMenuItem item = new TextMenuItem(menu, SWT.NONE);
            item.setText("Open Query Manager");
            item.setImage(IconLoader.load(Icon.OpenQueryManager));
            item.addSelectionListener(new OpenQueryManagerListener(this));
        }

    }
}
