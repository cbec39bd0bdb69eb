/*
 * Keeps the Database menu's items in line with the app window's current selection each time the
 * menu opens. The builder creates the items once and passes them in. On each opening, menuShown
 * reads fresh states from the window and hands each group of items, with the enabled flag, to a
 * builder helper. menuHidden passes the closing menu to the item factory.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.TextMenuItem;
import t3.utils.swt.SwtUtils;

/**
 * Brings the Database menu items in step with the current selection each time the menu opens.
 * Items of unlicensed features may be null.
 */
class DatabaseMenuListener extends MenuAdapter {
    final DatabaseMenuBuilder builder;
    /**
     * When false, the add-database item stays disabled whatever the selection; five of the seven
     * update calls below also receive this flag.
     */
    final boolean enabled;
    final TextMenuItem addDatabaseItem;
    final CopyPasteItems copyPasteItems;
    final TextMenuItem dropDatabaseItem;
    final CollectionItems viewItems;
    final UserRoleItems usersRolesItems;
    final MenuItem storedFunctionsItem;
    final StatisticsItems statisticsItems;
    final MenuItem currentOperationsItem;

    DatabaseMenuListener(DatabaseMenuBuilder builder, boolean enabled, TextMenuItem addDatabaseItem,
            CopyPasteItems copyPasteItems, TextMenuItem dropDatabaseItem, CollectionItems viewItems,
            UserRoleItems usersRolesItems, MenuItem storedFunctionsItem, StatisticsItems statisticsItems,
            MenuItem currentOperationsItem) {
        this.builder = builder;
        this.enabled = enabled;
        this.addDatabaseItem = addDatabaseItem;
        this.copyPasteItems = copyPasteItems;
        this.dropDatabaseItem = dropDatabaseItem;
        this.viewItems = viewItems;
        this.usersRolesItems = usersRolesItems;
        this.storedFunctionsItem = storedFunctionsItem;
        this.statisticsItems = statisticsItems;
        this.currentOperationsItem = currentOperationsItem;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Both states are read anew on every opening, so the items match the selection at that
        // moment. The paste items get their own state, separate from the one for all other items.
        DatabaseMenuState state = builder.appWindow.getDatabaseMenuState();
        DatabaseMenuState pasteState = builder.appWindow.getDatabasePasteState();

        SwtUtils.setEnabled(addDatabaseItem, enabled && state.connectionSelected);
        builder.updateCopyPasteItems(copyPasteItems, enabled, state, pasteState);
        DatabaseMenuBuilder.configureDropItem(dropDatabaseItem, state, enabled);
        builder.updateViewItems(viewItems, enabled, state);
        builder.updateUsersRolesItems(usersRolesItems, enabled, state);
        builder.updateStatisticsItems(statisticsItems, enabled, state);
        // These two items depend only on the state and not on the enabled flag.
        builder.updateItemEnabled(storedFunctionsItem, state);
        builder.updateItemEnabled(currentOperationsItem, state);
        // After the bindings above, so shortcuts of unavailable items are taken away again.
        DatabaseMenuBuilder.setAcceleratorsIfEmpty(copyPasteItems, dropDatabaseItem);
    }

    @Override
    public void menuHidden(MenuEvent e) {
        // The hidden menu is cast from the event's widget.
        MenuItemFactory.onMenuHidden((Menu) e.widget);
    }
}
