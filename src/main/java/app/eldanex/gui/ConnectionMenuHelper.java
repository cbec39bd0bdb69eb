package app.eldanex.gui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

import t3.utils.shortcuts.KeyBinding;
import t3.utils.widgets.tabs.TabContext;

/**
 * Builds the Connection menu of the menu bar. Each time it opens it lists the open connections
 * (selecting one selects it in the window) followed by the open/show/resize selection items; while
 * the window has no tab area the menu stays empty.
 */
public class ConnectionMenuHelper {
    final AppWindow appWindow;
    private final Menu menuBar;
    private TabContext tabContext;

    ConnectionMenuHelper(AppWindow appWindow, Menu menuBar, TabContext tabContext, KeyBinding shortcutTable) {
        this.appWindow = appWindow;
        this.menuBar = menuBar;
        this.tabContext = tabContext;
    }

    void populate() {
        Menu menu = MenuItemFactory.createMenu(menuBar, "Co&nnection");
        ConnectionMenuBuilder builder = new ConnectionMenuBuilder(appWindow);
        // The items are rebuilt each time the menu opens, so they match the connections open at
        // that moment.
        menu.addMenuListener(new MenuAdapter() {
            @Override
            public void menuShown(MenuEvent e) {
                // Without a tab context, or while it is inactive, the menu is left as it is: empty
                // before the first fill.
                if (tabContext != null && tabContext.isActive()) {
                    builder.populate(menu, appWindow.getOpenConnections());
                }
            }
        });
    }

    /**
     * Can be called after construction; null is allowed and counts as inactive.
     */
    public void setTabContext(TabContext tabContext) {
        this.tabContext = tabContext;
    }
}
