/*
 * Acts as the visitor for the right-clicked node: accept picks a branch by the node's runtime type
 * and adds push items through the view's addMenuItem, each running its action when chosen. A
 * signed-out account gets only the sign-in item. A node kind that matches no branch gets no items,
 * and ResourcesTreeView then disposes the empty menu instead of showing it.
 */
package app.explorer.tree;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;

import app.eldanex.gui.MenuSeparators;

/** Fills the sharing tree's context menu with the actions of the right-clicked node's kind. */
class ContextMenuBuilder implements Consumer<ResourceNode> {

    private final SharingTreeView view;
    private final Menu menu;

    ContextMenuBuilder(SharingTreeView view, Menu menu) {
        this.view = view;
        this.menu = menu;
    }

    @Override
    public void accept(ResourceNode node) {
        if (node instanceof AccountNode account) {
            if (!account.isSignedIn()) {
                item("Sign in...", e -> TreeSelectionHandler.signIn(view));
                // Returning here keeps the team sharing items off the menu until someone is signed
                // in.
                return;
            }
            view.addTeamSharingMenu(menu);
            MenuSeparators.add(menu);
            view.addDeclineAllQuickShareMenu(menu);
        } else if (node instanceof ColumnDefinition folder) {
            item("New query...", e -> {
                view.openSavedQueriesAndHistory(folder);
                view.refresh();
            });
            // Only a shared folder gets rename and properties; SavedQueriesNode, also a
            // ColumnDefinition, gets just New query.
            if (folder instanceof CellEditorFactory shared) {
                item("Rename folder...", e -> view.renameFolder(shared));
                item("Properties", e -> view.showProperties(shared));
            }
        } else if (node instanceof SavedQueriesNode.QueryNode query) {
            item("Open", e -> view.appWindow.runSavedQuery(query.getQuery()));
            item("Quick Share...", e -> view.quickShare(query, "query"));
        } else if (node instanceof SqlConnectionsFolder || node instanceof SqlConnectionNode) {
            item("Manage SQL connections...", e -> {
                view.appWindow.getConnectionManager().openSqlConnections();
                view.refresh();
            });
        }
    }

    private void item(String text, Consumer<SelectionEvent> action) {
        view.addMenuItem(menu, text, action);
    }
}
