/*
 * Builds the Database menu of the application window and supplies the methods that keep its items
 * in step with the current selection. populateDatabaseMenu creates the items in fixed groups
 * divided by separators, gathers the item references into small holder records, and hands them
 * all, with the enabled flag, to a DatabaseMenuListener registered on the menu. The update methods
 * take those holders plus a DatabaseMenuState and set each item's text, enabled state and action
 * binding. Item actions call back into the application window, some through the field and some
 * through the static AppWindow instance. Two license-gated items may be null.
 */
package app.eldanex.gui;

import app.utils.Feature;
import app.utils.LicenseState;
import app.utils.TextUtils;
import t3.utils.actions.ActionBinder;
import t3.utils.actions.ActionId;
import t3.utils.analytics.UsageTracker;
import t3.utils.gui.TextMenuItem;
import t3.utils.swt.SwtUtils;
import t3.utils.ui.model.Connection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

public class DatabaseMenuBuilder
{
    final AppWindow appWindow;
    private final Menu menu;
    /**
     * Mutable and read at use time. updateItemEnabled and the import action both read it when they
     * run, so after setConnection they see the new connection without the menu being rebuilt.
     */
    Connection connection;

    DatabaseMenuBuilder(AppWindow appWindow, Menu menu, Connection connection)
    {
        this.appWindow = appWindow;
        this.menu = menu;
        this.connection = connection;
    }

    /**
     * Only creates items and wires the listener; enabled is not applied to any item here but is
     * passed on to the menu listener.
     */
    void populateDatabaseMenu(boolean enabled)
    {
        Menu dbMenu = MenuItemFactory.createMenu(menu, "&Database");
        TextMenuItem addDatabaseItem = MenuItemFactory.createItem(dbMenu, "&Add Database...", appWindow::addDatabase, SWT.PUSH);
        MenuSeparators.addSeparator(dbMenu);
        CopyPasteItems copyPasteItems = addCopyPasteItems(dbMenu);
        MenuSeparators.addSeparator(dbMenu);
        TextMenuItem dropDatabaseItem = MenuItemFactory.createItem(dbMenu, "&Drop Database", appWindow::dropDatabase, SWT.PUSH);

        MenuSeparators.addSeparator(dbMenu);

        CollectionItems viewItems = addCollectionViewItems(dbMenu);

        MenuSeparators.addSeparator(dbMenu);

        UserRoleItems usersRolesItems = addUsersRolesItems(dbMenu);
        MenuItem storedFunctionsItem = addStoredFunctionsItem(dbMenu);

        MenuSeparators.addSeparator(dbMenu);

        StatisticsItems statisticsItems = addStatisticsItems(dbMenu);

        MenuSeparators.addSeparator(dbMenu);

        // Null when the feature is not licensed; the separator after it is still added.
        MenuItem currentOperationsItem = addCurrentOperationsItem(dbMenu);

        MenuSeparators.addSeparator(dbMenu);

        // The listener receives every holder as is, so it must cope with a null
        // currentOperationsItem and a null copy-all entry inside copyPasteItems.
        dbMenu.addMenuListener(new DatabaseMenuListener(this, enabled, addDatabaseItem, copyPasteItems, dropDatabaseItem, viewItems, usersRolesItems, storedFunctionsItem, statisticsItems, currentOperationsItem));
    }

    /**
     * Unlike most items, this one is built directly rather than through MenuItemFactory and has no
     * license check; its click goes to a StoredFunctionsSelectionListener given this builder.
     */
    protected MenuItem addStoredFunctionsItem(Menu menu)
    {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText("Add / Edit Stored Functions");
        item.addSelectionListener(new StoredFunctionsSelectionListener(this));
        return item;
    }

    protected MenuItem addCurrentOperationsItem(Menu dbMenu)
    {
        // Returning null here leaves the caller with no item to update, so code that receives the
        // result must check for null.
        if (!LicenseState.isAllowed(Feature.CURRENT_OPERATIONS))
            return null;

        MenuItem item = new MenuItem(dbMenu, SWT.PUSH);
        item.setText("Current &Operations");
        item.addSelectionListener(new CurrentOperationsSelectionListener(this));
        return item;
    }

    void updateItemEnabled(MenuItem item, DatabaseMenuState state)
    {
        // Because && binds tighter than ||, the item is enabled if a shell, query or aggregation
        // is open for the connection, or if the tree is active and a connection is selected.
        // Example: nothing open, tree active, connectionSelected false gives disabled.
        SwtUtils.setEnabled(item, appWindow.findOpenShell(connection) != null || appWindow.findOpenQuery(connection) != null || appWindow.findOpenAggregation(connection) != null || appWindow.getConnectionTree().isActive() && state.connectionSelected);
    }

    @NotNull
    private StatisticsItems addStatisticsItems(Menu dbMenu)
    {
        TextMenuItem statisticsItem = MenuItemFactory.createItem(dbMenu, "Database &Statistics", appWindow::showDatabaseStatistics, SWT.PUSH);
        TextMenuItem profilerItem = MenuItemFactory.createProfilerItem(dbMenu, UsageTracker.INSTANCE::logQueryProfilerFromShellMenuDatabase);
        TextMenuItem collectionStatisticsItem = MenuItemFactory.createItem(dbMenu, "Collection S&tatistics", appWindow::showCollectionStatistics, SWT.PUSH);
        return new StatisticsItems(statisticsItem, profilerItem, collectionStatisticsItem);
    }

    @NotNull
    private UserRoleItems addUsersRolesItems(Menu dbMenu)
    {
        TextMenuItem usersItem = MenuItemFactory.createItem(dbMenu, "Manage &Users", Feature.USERS_TAB, appWindow::manageUsers);
        TextMenuItem rolesItem = MenuItemFactory.createItem(dbMenu, "Manage &Roles", Feature.ROLES_TAB, appWindow::manageRoles);
        return new UserRoleItems(usersItem, rolesItem);
    }

    private CollectionItems addCollectionViewItems(Menu dbMenu)
    {
        TextMenuItem addCollectionItem = MenuItemFactory.createItem(dbMenu, "Add C&ollection...", () -> appWindow.addCollection("shellMenu"), SWT.PUSH);
        TextMenuItem addViewItem = MenuItemFactory.createItem(dbMenu, "Add &View...", Feature.AGGREGATION_EDITOR, appWindow::addView);
        TextMenuItem addBucketItem = MenuItemFactory.createItem(dbMenu, "Add GridFS &Bucket...", appWindow::addGridFsBucket, SWT.PUSH);
        return new CollectionItems(addCollectionItem, addViewItem, addBucketItem);
    }

    @NotNull
    private CopyPasteItems addCopyPasteItems(Menu menu)
    {
        TextMenuItem copyAllItem = addCopyAllItem(menu);
        // These actions go through the static AppWindow instance when clicked, not through the
        // appWindow field.
        TextMenuItem copyAllCollectionsItem = MenuItemFactory.createItem(menu, "&Copy All Collections/Views/Buckets", Feature.COPY_CONNECTION_TREE_ITEMS, () -> AppWindow.getInstance().getConnectionTree().copyAllCollections());
        TextMenuItem pasteCollectionItem = MenuItemFactory.createItem(menu, "&Paste Collection", Feature.COPY_CONNECTION_TREE_ITEMS, () -> AppWindow.getInstance().getConnectionTree().pasteCollection());

        // This second paste entry pastes the copied databases; its text is set to "Paste
        // Database" or "Paste Databases" when the menu is updated.
        TextMenuItem pasteBucketItem = MenuItemFactory.createItem(menu, "Paste Database", Feature.COPY_CONNECTION_TREE_ITEMS, () -> AppWindow.getInstance().getConnectionTree().pasteDatabases());

        TextMenuItem exportItem = MenuItemFactory.createItem(menu, "&Export Collections...", () -> AppWindow.getInstance().getConnectionTree().exportCollections(), SWT.PUSH);
        // connection.getTarget() runs at click time, so connection must be non-null when this item
        // is chosen.
        TextMenuItem importItem = MenuItemFactory.createItem(menu, "&Import Collections...", () -> AppWindow.getInstance().importCollections(connection.getTarget()), SWT.PUSH);
        return new CopyPasteItems(copyAllItem, copyAllCollectionsItem, pasteCollectionItem, pasteBucketItem, exportItem, importItem);
    }

    /**
     * Null when the feature is not licensed; otherwise the item is created with no text here.
     */
    protected TextMenuItem addCopyAllItem(Menu menu)
    {
        if (!LicenseState.isAllowed(Feature.COPY_CONNECTION_TREE_ITEMS))
            return null;

        TextMenuItem item = new TextMenuItem(menu, SWT.PUSH);
        item.addSelectionListener(new CopyDatabasesSelectionListener(this));
        return item;
    }

    // Removes the shortcut of an item when the item it pairs with is not available
    protected static void setAcceleratorsIfEmpty(CopyPasteItems copyPasteItems, TextMenuItem item)
    {
        // The copy-all-collections shortcut is removed when the copy-databases item is
        // unavailable, and the paste shortcut when the paste-databases item is unavailable.
        if (!SwtUtils.isAvailable(copyPasteItems.copyDatabasesItem()))
            copyPasteItems.copyAllCollectionsItem().setAccelerator(SWT.NONE);

        if (!SwtUtils.isAvailable(copyPasteItems.pasteDatabasesItem()))
            copyPasteItems.pasteItem().setAccelerator(SWT.NONE);

        // The extra item is checked against itself, not against a partner.
        if (!SwtUtils.isAvailable(item))
            item.setAccelerator(SWT.NONE);
    }

    protected static void configureDropItem(TextMenuItem item, DatabaseMenuState state, boolean enabled)
    {
        // The flag given to pluralize is true when only one database is selected, so the label
        // follows the selection count.
        SwtUtils.setText(item, "&Drop " + TextUtils.pluralize("Database", !state.multipleDatabasesSelected));
        ActionBinder.bind(item, ActionId.MAIN_MENU_DATABASE_DROP);
        // Both the menu-wide flag and the state must allow dropping.
        SwtUtils.setEnabled(item, enabled && state.canDropDatabase);
    }

    /**
     * pasteState is consulted only for the paste-databases item; every other item here reads
     * state.
     */
    protected void updateCopyPasteItems(CopyPasteItems copyPasteItems, boolean enabled, DatabaseMenuState state, DatabaseMenuState pasteState)
    {
        SwtUtils.setEnabled(copyPasteItems.copyAllCollectionsItem(), enabled && state.canCopyAllCollections);
        SwtUtils.setEnabled(copyPasteItems.pasteItem(), enabled && state.canPaste);

        // The paste label is built from the clipboard's toString, so it describes whatever was
        // last copied.
        SwtUtils.setText(copyPasteItems.pasteItem(), "&Paste " + AppWindow.getInstance().getConnectionTree().getClipboard().toString());

        SwtUtils.setEnabled(copyPasteItems.exportItem(), enabled && state.canExport);
        SwtUtils.setEnabled(copyPasteItems.importItem(), enabled && state.canImport);

        SwtUtils.setText(copyPasteItems.copyDatabasesItem(), "Copy " + TextUtils.pluralize("Database", !state.multipleDatabasesSelected));
        SwtUtils.setEnabled(copyPasteItems.copyDatabasesItem(), enabled && state.canCopyDatabases);
        ActionBinder.bind(copyPasteItems.copyDatabasesItem(), ActionId.MAIN_MENU_DATABASE_COPY_DATABASES);

        // Zero or one database on the clipboard passes true to pluralize, two or more passes
        // false; for example, three copied databases give the plural label noted in
        // addCopyPasteItems.
        SwtUtils.setText(copyPasteItems.pasteDatabasesItem(), "Paste " + TextUtils.pluralize("Database", AppWindow.getInstance().getConnectionTree().getClipboard().databases.size() < 2));
        SwtUtils.setEnabled(copyPasteItems.pasteDatabasesItem(), enabled && pasteState.canPasteDatabases);
        ActionBinder.bind(copyPasteItems.pasteDatabasesItem(), ActionId.MAIN_MENU_DATABASE_PASTE_DATABASES);
    }

    protected void updateViewItems(CollectionItems viewItems, boolean enabled, DatabaseMenuState state)
    {
        SwtUtils.setEnabled(viewItems.addCollectionItem(), enabled && state.canAddCollection);
        SwtUtils.setEnabled(viewItems.addViewItem(), enabled && state.canAddView);
        // The bucket item reuses canAddCollection; no separate flag exists for buckets.
        SwtUtils.setEnabled(viewItems.addBucketItem(), enabled && state.canAddCollection);
    }

    protected void updateUsersRolesItems(UserRoleItems usersRolesItems, boolean enabled, DatabaseMenuState state)
    {
        SwtUtils.setEnabled(usersRolesItems.usersItem(), enabled && state.canManageUsers);
        SwtUtils.setEnabled(usersRolesItems.rolesItem(), enabled && state.canManageRoles);
    }

    protected void updateStatisticsItems(StatisticsItems statisticsItems, boolean enabled, DatabaseMenuState state)
    {
        SwtUtils.setEnabled(statisticsItems.databaseStatisticsItem(), enabled && state.canShowDatabaseStatistics);
        SwtUtils.setEnabled(statisticsItems.profilerItem(), enabled && state.canProfile);
        SwtUtils.setEnabled(statisticsItems.collectionStatisticsItem(), enabled && state.canShowCollectionStatistics);
    }

    /**
     * Only swaps the field; existing items keep their current state until the next update reads
     * it.
     */
    public void setConnection(Connection connection)
    {
        this.connection = connection;
    }
}
