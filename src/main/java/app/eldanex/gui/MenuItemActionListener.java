package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the action of a {@link MenuItemAction} when its menu item is selected.
 */
class MenuItemActionListener extends SelectionAdapter {
    final MenuItemAction item;

    MenuItemActionListener(MenuItemAction item) {
        this.item = item;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Runs on the thread delivering the selection; an exception from the action is not caught
        // here.
        item.action.run();
    }
}
