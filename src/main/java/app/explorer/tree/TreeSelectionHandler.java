package app.explorer.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.common.account.signin.SignInCheck;

/**
 * Opens what is double-clicked in the sharing tree: a saved query runs in a tab (then the view
 * that holds the tree is told), the account asks to sign in when nobody is.
 */
class TreeSelectionHandler extends SelectionAdapter {

    private final SharingTreeView view;
    private final Runnable onViewOpen;

    TreeSelectionHandler(SharingTreeView view, Runnable onViewOpen) {
        this.view = view;
        this.onViewOpen = onViewOpen;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        // The event may carry no item, so the node is null and nothing happens.
        final Object node = e.item == null ? null : e.item.getData();
        if (node instanceof SavedQueriesNode.QueryNode query) {
            view.appWindow.runSavedQuery(query.getQuery());
            // The callback runs only after a query has run, not after a sign-in.
            onViewOpen.run();
        } else if (node instanceof AccountNode account && !account.isSignedIn()) {
            signIn(view);
        }
    }

    /** Asks the user to sign in to Team Sharing, then shows the tree again. */
    static void signIn(SharingTreeView view) {
        SignInCheck.ensureSignedIn(view.appWindow.getShell(), "Team Sharing", "use Team Sharing", "sharing tree");
        // The tree is refreshed whatever the outcome, so the account label and shared folders
        // match the current sign-in state.
        view.refresh();
    }
}
