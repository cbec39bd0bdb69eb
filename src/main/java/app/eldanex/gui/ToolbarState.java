/*
 * Creates the View menu and keeps its Run, Find and Export items so the main menu can enable them
 * as the active part changes. The Run and Find actions read the tabContext field only when
 * clicked, so setTabContext changes their target without rebuilding the menu. build must run once
 * before any setter, since it creates the items those setters change.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

import t3.utils.actions.ActionBinder;
import t3.utils.actions.ActionId;
import t3.utils.gui.TextMenuItem;
import t3.utils.shortcuts.KeyBinding;
import t3.utils.swt.SwtUtils;
import t3.utils.widgets.tabs.TabContext;

/**
 * Builds the View menu of the menu bar: Run, Find and Export for the active tab (enabled by the
 * main menu as the active part allows) and the global toolbar toggle.
 */
public class ToolbarState {
    final AppWindow appWindow;
    private final Menu menuBar;
    private final KeyBinding shortcutTable;
    /**
     * Not final: setTabContext replaces it, and the Run and Find actions read it at click time.
     */
    private TabContext tabContext;

    private TextMenuItem runItem;
    private TextMenuItem findItem;
    private TextMenuItem exportItem;

    ToolbarState(AppWindow appWindow, Menu menuBar, TabContext tabContext, KeyBinding shortcutTable) {
        this.appWindow = appWindow;
        this.menuBar = menuBar;
        this.tabContext = tabContext;
        this.shortcutTable = shortcutTable;
    }

    void build() {
        Menu viewMenu = MenuItemFactory.createMenu(menuBar, "&View");

        runItem = MenuItemFactory.addItem(viewMenu, "&Run", () -> appWindow.runActivePart(tabContext), SWT.PUSH);
        findItem = MenuItemFactory.addItem(viewMenu, "&Find...", () -> appWindow.findInActivePart(tabContext), SWT.PUSH);
        // Export goes to the window's collection tab, not through tabContext.
        exportItem = MenuItemFactory.addItem(viewMenu, "&Export...", () -> appWindow.getCollectionTab().exportCollection(), SWT.PUSH);
        // Disabled until the main menu reports what the active part allows.
        runItem.setEnabled(false);
        findItem.setEnabled(false);
        exportItem.setEnabled(false);

        MenuSeparators.addSeparator(viewMenu);

        TextMenuItem toolbarItem = MenuItemFactory.addItem(viewMenu, "Global &Toolbar", GlobalToolbarManager::toggleVisible, SWT.CHECK);
        ActionBinder.bind(toolbarItem, ActionId.MAIN_MENU_VIEW_TOGGLE_GLOBAL_TOOLBAR, shortcutTable);
        // The check mark is set from the toolbar's actual visibility each time the menu opens, so
        // it stays right when the toolbar is toggled some other way, such as through the bound
        // shortcut.
        viewMenu.addMenuListener(new MenuAdapter() {
            @Override
            public void menuShown(MenuEvent e) {
                toolbarItem.setSelection(GlobalToolbarManager.isToolBarVisible());
            }
        });
    }

    public void setRunEnabled(boolean enabled) {
        SwtUtils.setEnabled(runItem, enabled);
    }

    public void setExportEnabled(boolean enabled) {
        SwtUtils.setEnabled(exportItem, enabled);
    }

    public void setFindEnabled(boolean enabled) {
        SwtUtils.setEnabled(findItem, enabled);
    }

    public void setTabContext(TabContext tabContext) {
        this.tabContext = tabContext;
    }
}
