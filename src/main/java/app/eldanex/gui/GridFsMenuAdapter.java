/*
 * Refreshes the GridFS menu just before it opens: it reads the main menu's shared menu state and
 * the action state of the GridFS view for the holder's current selection, then enables, relabels
 * and binds each item to its action id. When the menu closes, the menu is handed to the shared
 * hidden hook.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

import t3.eldanex.gui.gridfs.GridFsActionState;
import t3.eldanex.gui.gridfs.GridFsView;
import app.utils.TextUtils;
import t3.utils.actions.ActionBinder;
import t3.utils.actions.ActionId;
import t3.utils.swt.SwtUtils;

/**
 * GridFsMenuAdapter updates the GridFS menu items when the menu is shown.
 */
class GridFsMenuAdapter extends MenuAdapter {
    /**
     * The GridFS menu items.
     */
    final GridFsMenuItems menuItems;

    /**
     * Set by the creator; when false, the copy and drop bucket items stay disabled whatever the
     * selection allows.
     */
    final boolean allowCopy;

    final Menu menu;

    final GridFsMenu appWindowHolder;

    GridFsMenuAdapter(final GridFsMenu appWindowHolder,
            final GridFsMenuItems menuItems,
            final boolean allowCopy,
            final Menu menu) {
        super();
        this.appWindowHolder = appWindowHolder;
        this.menuItems = menuItems;
        this.allowCopy = allowCopy;
        this.menu = menu;
    }

    @Override
    public void menuShown(final MenuEvent event) {
        final MainMenu window = appWindowHolder.appWindow.getMainMenu();
        final MenuState state = window.getMenuState();
        final GridFsView item =
                appWindowHolder.appWindow.getGridFsView(appWindowHolder.selection);

        // When no view exists for the current selection, a fresh default action state is used, so
        // the file items take its default flags instead of failing on null.
        GridFsActionState info = new GridFsActionState();
        if (item != null) {
            info = item.getActionState();
        }

        // Open depends only on the shared menu state and the main menu being active, not on the
        // view's action state.
        SwtUtils.setEnabled(menuItems.getOpenItem(),
                state.canOpen && appWindowHolder.appWindow.getMainMenu().isActive());

        SwtUtils.setEnabled(menuItems.getViewFileItem(), info.viewFile);
        ActionBinder.bind(menuItems.getViewFileItem(),
                ActionId.MAIN_MENU_GRIDFS_VIEW_FILE);

        SwtUtils.setEnabled(menuItems.getRenameFileItem(), info.renameFile);
        ActionBinder.bind(menuItems.getRenameFileItem(), ActionId.MAIN_MENU_GRIDFS_RENAME_FILE);

        SwtUtils.setEnabled(menuItems.getEditMetaDataItem(), info.editMetaData);
        ActionBinder.bind(menuItems.getEditMetaDataItem(), ActionId.MAIN_MENU_GRIDFS_EDIT_META_DATA);

        SwtUtils.setEnabled(menuItems.getSaveFileItem(), info.saveFile);
        ActionBinder.bind(menuItems.getSaveFileItem(), ActionId.MAIN_MENU_GRIDFS_SAVE_FILE);

        SwtUtils.setEnabled(menuItems.getRemoveFileItem(), info.removeFile);
        ActionBinder.bind(menuItems.getRemoveFileItem(), ActionId.MAIN_MENU_GRIDFS_REMOVE_FILE);

        SwtUtils.setEnabled(menuItems.getAddFileItem(), info.addFile);
        ActionBinder.bind(menuItems.getAddFileItem(), ActionId.MAIN_MENU_GRIDFS_ADD_FILE);

        // Copy and drop share this gate: both need copying allowed by the creator and an active
        // main menu, and each then adds its own flag from the shared state.
        final boolean enableCopy = allowCopy && window.isActive();
        // Labels are rebuilt on every show because the noun passes through TextUtils.pluralize
        // with the single-selection flag, which changes with the selection.
        SwtUtils.setText(menuItems.getCopyBucketItem(),
                "Cop&y " + TextUtils.pluralize("Bucket", state.singleSelection));
        SwtUtils.setEnabled(menuItems.getCopyBucketItem(), enableCopy && state.canCopy);
        ActionBinder.bind(menuItems.getCopyBucketItem(), ActionId.MAIN_MENU_GRIDFS_COPY);

        SwtUtils.setText(menuItems.getDropBucketItem(),
                "&Drop " + TextUtils.pluralize("Bucket", state.singleSelection));
        SwtUtils.setEnabled(menuItems.getDropBucketItem(), enableCopy && state.canDrop);
        ActionBinder.bind(menuItems.getDropBucketItem(), ActionId.MAIN_MENU_GRIDFS_DROP);
    }

    public void menuHidden(final MenuEvent event) {
        MenuItemFactory.onMenuHidden(menu);
    }
}
