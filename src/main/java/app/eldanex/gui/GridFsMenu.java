/*
 * Builds a "GridFS" submenu under a given menu, with items for opening the GridFS view, per-file
 * actions, adding files and bucket operations. attachMenuListener creates the submenu, builds its
 * items, and registers a GridFsMenuAdapter that holds them with the isGridFsSelected flag. The
 * per-file actions ask the AppWindow for the GridFsView matching the current selection and do
 * nothing when it returns none. setSelection changes which selection later clicks act on.
 */
package app.eldanex.gui;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

import t3.eldanex.gui.gridfs.GridFsView;
import app.utils.Feature;
import t3.utils.gui.FeatureMenuItem;
import t3.utils.widgets.selection.Selection;

public class GridFsMenu {
    final AppWindow appWindow;
    private final Menu menu;
    Selection selection;

    public GridFsMenu(AppWindow appWindow, Menu menu, Selection selection) {
        this.appWindow = appWindow;
        this.menu = menu;
        this.selection = selection;
    }

    void attachMenuListener(boolean isGridFsSelected) {
        Menu sub = MenuItemFactory.createSubMenu(this.menu, "&GridFS");
        GridFsMenuItems items = this.createMenuItems(this.selection, sub);
        // The adapter is attached after the items exist, so it receives the complete item set.
        sub.addMenuListener(new GridFsMenuAdapter(this, items, isGridFsSelected, sub));
    }

    @NotNull
    private GridFsMenuItems createMenuItems(Selection selection, Menu sub) {
        // Items are created in display order, with separators splitting view, file, add and bucket
        // groups. File items are tied to GRIDFS_TAB, Copy Bucket to COPY_CONNECTION_TREE_ITEMS and
        // Drop Bucket to GRIDFS_BUCKET_MANAGEMENT.
        FeatureMenuItem openGridFs = MenuItemFactory.createItem(sub, "Open &GridFS View", Feature.GRIDFS_TAB, () -> appWindow.getController().openView());
        MenuSeparators.addSeparator(sub);
        FeatureMenuItem viewFile = MenuItemFactory.createItem(sub, "&View File", Feature.GRIDFS_TAB, () -> this.viewFile(this.selection));
        FeatureMenuItem renameFile = MenuItemFactory.createItem(sub, "Re&name File...", Feature.GRIDFS_TAB, () -> this.renameFile(this.selection));
        FeatureMenuItem editMetaData = MenuItemFactory.createItem(sub, "Edit &Meta Data...", Feature.GRIDFS_TAB, () -> this.editMetaData(this.selection));
        FeatureMenuItem saveToDisk = MenuItemFactory.createItem(sub, "&Save To Disk...", Feature.GRIDFS_TAB, () -> this.saveToDisk(this.selection));
        FeatureMenuItem removeFile = MenuItemFactory.createItem(sub, "Re&move File(s)", Feature.GRIDFS_TAB, () -> this.removeFile(this.selection));
        MenuSeparators.addSeparator(sub);
        FeatureMenuItem addFile = MenuItemFactory.createItem(sub, "&Add File(s)...", Feature.GRIDFS_TAB, () -> this.addFile(this.selection));
        MenuSeparators.addSeparator(sub);
        FeatureMenuItem copyBucket = MenuItemFactory.createItem(sub, "Cop&y Bucket", Feature.COPY_CONNECTION_TREE_ITEMS, () -> appWindow.getController().copyBucket());
        // Drop Bucket calls the window directly, while Copy Bucket goes through the controller.
        FeatureMenuItem dropBucket = MenuItemFactory.createItem(sub, "&Drop Bucket", Feature.GRIDFS_BUCKET_MANAGEMENT, appWindow::dropBucket);
        // The bundle holds the nine action items in creation order and leaves out the separators.
        return new GridFsMenuItems(openGridFs, viewFile, renameFile, editMetaData, saveToDisk, removeFile, addFile, copyBucket, dropBucket);
    }

    private void addFile(Selection selection) {
        // The view is resolved again on every click. A null result means the window has no GridFS
        // view for the selection, and the action is skipped.
        GridFsView selectedGridFsView = this.appWindow.getGridFsView(selection);
        if(selectedGridFsView != null) {
            selectedGridFsView.addFiles();
        }
    }

    private void removeFile(Selection selection) {
        GridFsView selectedGridFsView = this.appWindow.getGridFsView(selection);
        if(selectedGridFsView != null) {
            selectedGridFsView.removeFiles();
        }
    }

    /**
     * This method and the three below follow the same lookup-and-guard pattern, differing only in
     * the GridFsView method they call.
     */
    private void saveToDisk(Selection selection) {
        GridFsView selectedGridFsView = this.appWindow.getGridFsView(selection);
        if(selectedGridFsView != null) {
            selectedGridFsView.saveToDisk();
        }
    }

    private void editMetaData(Selection selection) {
        GridFsView selectedGridFsView = this.appWindow.getGridFsView(selection);
        if(selectedGridFsView != null) {
            selectedGridFsView.editMetaData();
        }
    }

    private void renameFile(Selection selection) {
        GridFsView selectedGridFsView = this.appWindow.getGridFsView(selection);
        if(selectedGridFsView != null) {
            selectedGridFsView.renameFile();
        }
    }

    private void viewFile(Selection selection) {
        GridFsView selectedGridFsView = this.appWindow.getGridFsView(selection);
        if(selectedGridFsView != null) {
            selectedGridFsView.viewFile();
        }
    }

    /**
     * Replaces the selection field; the item callbacks read this field when they are clicked.
     */
    public void setSelection(Selection selection) {
        this.selection = selection;
    }
}
