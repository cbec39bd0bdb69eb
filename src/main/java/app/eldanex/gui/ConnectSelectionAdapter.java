/*
 * Handles one toolbar item with a drop-down arrow. A plain click goes straight to the window held
 * by GlobalToolbarManager. An arrow click builds a pop-up menu on first use, reuses it afterwards
 * and places it just below the item.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The global toolbar's Connect button: a click opens the connection manager, its arrow opens a
 * menu to open the connection manager or to create a new connection.
 */
class ConnectSelectionAdapter extends SelectionAdapter {
    final ToolItem item;
    final ToolBar toolBar;
    private Menu menu;

    ConnectSelectionAdapter(final ToolItem item, final ToolBar toolBar) {
        this.item = item;
        this.toolBar = toolBar;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        GlobalToolbarManager.hideTooltip();
        // SWT.ARROW in the event detail means the arrow part was clicked; any other detail counts
        // as a click on the button itself.
        if (e.detail != SWT.ARROW) {
            GlobalToolbarManager.appWindow.openConnectionManager();
            return;
        }
        // The menu is built only on the first arrow click and is disposed together with the tool
        // item.
        if (menu == null) {
            menu = new Menu(toolBar.getShell(), SWT.POP_UP);
            addItem("Connection Manager...", () -> GlobalToolbarManager.appWindow.openConnectionManager());
            addItem("New Connection...", () -> GlobalToolbarManager.appWindow.newConnection());
            item.addDisposeListener(event -> menu.dispose());
        }
        final Rectangle bounds = item.getBounds();
        // The item bounds are relative to the toolbar, so the point (x, y + height) is converted
        // to display coordinates to open the menu right under the button.
        menu.setLocation(toolBar.toDisplay(bounds.x, bounds.y + bounds.height));
        menu.setVisible(true);
    }

    private void addItem(final String text, final Runnable action) {
        final MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
        menuItem.setText(text);
        menuItem.addListener(SWT.Selection, event -> action.run());
    }
}
