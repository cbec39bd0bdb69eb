package app.eldanex.gui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

import t3.utils.gui.TextMenuItem;
import t3.utils.swt.SwtUtils;

/**
 * Updates the File menu when it opens: the items that work on a connection (Add Database and
 * the server items) are enabled only while something is selected in the connection tree; the
 * server items are then rebuilt for the connections of the selection.
 */
class FileMenuListener extends MenuAdapter {
    final MainMenuBuilder owner;
    final TextMenuItem addDatabaseItem;
    final TextMenuItem sqlConnectionsItem;
    final Menu fileMenu;

    /**
     * The parameter order (item, menu, item) differs from the field order, so positional callers
     * must follow this signature.
     */
    FileMenuListener(MainMenuBuilder owner, TextMenuItem addDatabaseItem, Menu fileMenu, TextMenuItem sqlConnectionsItem) {
        this.owner = owner;
        this.addDatabaseItem = addDatabaseItem;
        this.sqlConnectionsItem = sqlConnectionsItem;
        this.fileMenu = fileMenu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        ConnectionTreeView tree = owner.appWindow.getConnectionTree();
        // Each check guards the next. The view may be missing, and its tree may be missing or
        // already disposed; calling into a disposed widget throws.
        boolean connectionSelected = tree != null && tree.getTree() != null && !tree.getTree().isDisposed()
                && tree.getTree().getSelectionCount() > 0;
        if (connectionSelected) {
            // The server items are rebuilt only when something is selected. Without a selection
            // they keep their last content and are just disabled below.
            owner.updateConnectionItems(fileMenu, new SelectionInfo(tree.getTree().getSelection()));
        }

        SwtUtils.setEnabled(addDatabaseItem, connectionSelected);
        SwtUtils.setEnabled(owner.serverStatusChartsItem, connectionSelected);
        SwtUtils.setEnabled(owner.serverStatusItem, connectionSelected);
        SwtUtils.setEnabled(owner.serverBuildInfoItem, connectionSelected);
        // Managing SQL connections needs no MongoDB connection, so that item stays enabled.
        SwtUtils.setEnabled(sqlConnectionsItem, true);
    }
}
