package app.eldanex.gui;

import org.eclipse.swt.widgets.Menu;

import t3.utils.widgets.tabs.TabContext;

/**
 * Builds the GridFS menu of the menu bar for the window's tab area: the GridFS items act on the
 * GridFS view of the active tab.
 */
public class SelectionMenuBuilder {
    private final GridFsMenu gridFsMenu;

    SelectionMenuBuilder(AppWindow appWindow, Menu menuBar, TabContext tabContext) {
        // The GridFS menu starts on the given tab context; setSelection later points it at another
        // one.
        this.gridFsMenu = new GridFsMenu(appWindow, menuBar, tabContext);
    }

    /** Adds the menu; copy and drop of buckets are offered only when {@code enabled}. */
    void attachMenuListener(boolean enabled) {
        gridFsMenu.attachMenuListener(enabled);
    }

    public void setSelection(TabContext tabContext) {
        gridFsMenu.setSelection(tabContext);
    }
}
