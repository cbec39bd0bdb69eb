/*
 * Tree view of shared resources that builds context menus for folders, invitations and Quick Share
 * invitations, and runs the actions behind them. The constructor paints a border, selects the row
 * under a right click, and hands selection events to a TreeSelectionHandler. populateMenu gives
 * this view and the menu to a ContextMenuBuilder that the clicked node accepts, so the node's type
 * decides which menu items appear. The invitation and folder-sharing menu actions and quickShare
 * check the TEAM_SHARING license each time they run, and do nothing when the check fails.
 */
package app.explorer.tree;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

import t3.common.account.signin.SignInCheck;
import app.eldanex.gui.AppWindow;
import app.eldanex.gui.MenuSeparators;
import t3.eldanex.gui.querydialog.AddQueryDialog;
import t3.eldanex.gui.queries.QueryHistory;
import t3.eldanex.mongodb.app.SafeRunner;
import t3.resources.QueryFolder;
import t3.resources.ShareableResource;
import t3.resources.api.TeamSharingApi;
import t3.resources.explorer.ColumnEditorHost;
import t3.resources.explorer.InvitationsDialog;
import t3.resources.explorer.properties.FolderPropertiesDialog;
import t3.resources.explorer.quickshare.QuickShareDialog;
import app.utils.Feature;
import app.utils.LicenseState;
import t3.utils.analytics.UsageTracker;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.TextInputDialog;
import t3.utils.gui.theming.Theme;
import t3.utils.swt.SwtUtils;
import t3.utils.widgets.WidgetFactory;
import t3.utils.usage.events.values.DialogIds;
import t3.utils.usage.events.values.Screen;
import t3.utils.usage.events.values.Trigger;

public class SharingTreeView extends ResourcesTreeView {

    public SharingTreeView(AppWindow appWindow, Composite parent, Runnable onViewOpen) {
        super(appWindow, parent, WidgetFactory.SHARING_TREE);
        // The border color comes from the theme's "smooth-border" entry, with the system gray
        // color given as the default.
        this.addPaintListener(event -> SwtUtils.drawBorder(event.gc, this, Theme.getColor("smooth-border", Display.getDefault().getSystemColor(SWT.COLOR_GRAY)), true, false, false, false));

        // Select the item under the cursor on right click.
        tree.addMouseListener(MouseListener.mouseDownAdapter(event -> {
            // Button 3 is the right mouse button in SWT; other buttons keep the tree's normal
            // selection handling.
            if (event.button != 3) return;
            // Only the click's height is used to find the row; getItem returns null where no row
            // lies, such as below the last item.
            TreeItem item = tree.getItem(new Point(0, event.y));
            if (item == null) return;
            // Selecting the clicked row lets getSelectedFolder and the menu actions work on that
            // row rather than on an older selection.
            tree.setSelection(item);
        }));
        tree.addSelectionListener(new TreeSelectionHandler(this, onViewOpen));
    }

    public AccountNode getAccount() {
        return account;
    }

    /**
     * Gets the selected folder
     *
     * @return the selected folder
     */
    public CellEditorFactory getSelectedFolder() {
        // Returns null when the tree is disposed, when zero or several items are selected, or when
        // the single selected item's data is not a CellEditorFactory.
        CellEditorFactory contribution = null;
        if (!SwtUtils.isDisposed(tree)) {
            TreeItem[] selection = tree.getSelection();
            if (selection.length == 1) {
                if ((selection[0].getData() instanceof CellEditorFactory)) {
                    contribution = (CellEditorFactory) selection[0].getData();
                }
            }
        }
        return contribution;
    }

    @Override
    public void populateMenu(Menu menu, ResourceNode currentLeafNode) {
        currentLeafNode.accept(new ContextMenuBuilder(this, menu));
    }

    public void showProperties(CellEditorFactory contribution) {
        // A null contribution, which getSelectedFolder returns when no single folder is selected,
        // shows nothing.
        if (contribution == null) return;
        FolderPropertiesDialog dialog = new FolderPropertiesDialog(contribution.getFolder());
        dialog.open();
    }

    /**
     * Menu for one shared folder invitation: "Review" first, then a separator, then "Accept" and
     * "Decline". Each item forwards to the InvitationNode.
     */
    private void addInviteMenuItems(Menu menu, InvitationNode invitation) {
        addMenuItem(menu, "Review invite", (Consumer<SelectionEvent>) event -> {

            // Check the license.
            if (!LicenseState.checkFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING)) {
                return;
            }

            invitation.showInvitationDetails();
        });

        MenuSeparators.add(menu);

        addMenuItem(menu, "Accept invite", (Consumer<SelectionEvent>) event -> {

            // Check the license.
            if (!LicenseState.checkFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING)) {
                return;
            }

            invitation.acceptInvitation();
        });

        addMenuItem(menu, "Decline invite", (Consumer<SelectionEvent>) event -> {

            // Check the license.
            if (!LicenseState.checkFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING)) {
                return;
            }

            invitation.declineInvitation();
        });
    }

    /**
     * Same layout and license checks as the shared folder invitation menu, but the actions go to
     * the node's Quick Share methods.
     */
    private void addInviteMenuItems(Menu menu, QuickShareInvitationNode dataProvider) {
        addMenuItem(menu, "Review invite", (Consumer<SelectionEvent>) event -> {

            // Check the license.
            if (!LicenseState.checkFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING)) {
                return;
            }

            dataProvider.showQuickShareDetails();
        });

        MenuSeparators.add(menu);

        addMenuItem(menu, "Accept invite", (Consumer<SelectionEvent>) event -> {

            // Check the license.
            if (!LicenseState.checkFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING)) {
                return;
            }

            dataProvider.acceptQuickShare();
        });

        addMenuItem(menu, "Decline invite", (Consumer<SelectionEvent>) event -> {

            // Check the license.
            if (!LicenseState.checkFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING)) {
                return;
            }

            dataProvider.declineQuickShare();
        });
    }

    /**
     * Declines all Quick Share invitations through ColumnEditorHost, not only the one under the
     * cursor.
     */
    final void addDeclineAllQuickShareMenu(Menu menu) {
        addMenuItem(menu, "Decline all invites",
                (Consumer<SelectionEvent>) event -> {
                    // Check the license.
                    if (!LicenseState.checkFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING)) {
                        return;
                    }

                    ColumnEditorHost.INSTANCE.declineAllQuickShareInvitations();
                });
    }

    /**
     * Menu for the group of shared folder invitations. "Review" opens the invitations dialog on
     * the main shell. The accept-all and decline-all items act on all shared folder invitations
     * through ColumnEditorHost.
     */
    final void addTeamSharingMenu(Menu menu) {
        addMenuItem(menu, "Review invites",
                (Consumer<SelectionEvent>) event -> {
                    // Check the license.
                    if (!LicenseState.checkFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING)) {
                        return;
                    }

                    new InvitationsDialog(AppWindow.getInstance().getShell()).open();
                });

        MenuSeparators.add(menu);

        addMenuItem(menu, "Accept all invites",
                (Consumer<SelectionEvent>) event -> {
                    // Check the license.
                    if (!LicenseState.checkFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING)) {
                        return;
                    }

                    ColumnEditorHost.INSTANCE.acceptAllSharedFolderInvitations();
                });

        addMenuItem(menu, "Decline all invites",
                (Consumer<SelectionEvent>) event -> {
                    // Check the license.
                    if (!LicenseState.checkFeature(AppWindow.getInstance().getShell(), Feature.TEAM_SHARING)) {
                        return;
                    }

                    ColumnEditorHost.INSTANCE.declineAllSharedFolderInvitations();
                });
    }

    // Opens the Quick Share dialog for a resource
    public void quickShare(ShareableResource dbServerInfo, String entityName) {
        Shell shell = appWindow.getShell();

        // Check the license.
        if (!LicenseState.checkFeature(shell, Feature.TEAM_SHARING)) {
            return;
        }

        // Make sure the user is signed in.
        if (!SignInCheck.ensureSignedIn(shell, "Quick Share " + entityName, "Quick Share a " + entityName, "quick share resource")) {
            if (!TeamSharingApi.isAuthenticated()) {
                MessageDialogs.showError(shell, "Team Sharing not available", "Team Sharing is currently only available to users of account-based licenses. Please sign in to an Acme Account which has a license associated with it.", false);
            }
            return;
        }
        // The dialog receives the resource unchanged; entityName is only used in the sign-in
        // texts.
        SwtUtils.execute(shell, (Runnable) () -> {
            new QuickShareDialog(appWindow.getShell(), dbServerInfo).open();
        });
    }

    /**
     * Asks for a new name, prefilled with the folder's current one. The folder is identified to
     * the API by the hex string of its id.
     */
    final void renameFolder(CellEditorFactory folderContribution) {
        TextInputDialog inputDialog = new TextInputDialog(appWindow.getShell(),
                "Rename shared folder",
                "Type the new name for the shared folder",
                folderContribution.getFolder().getName(),
                DialogIds.renameSharedFolder(),
                true
        );

        // Return code 0 is the OK button; cancel leaves the folder untouched.
        if (inputDialog.open() == 0) {
            // Call API - Dialog OK.
            AtomicBoolean succeeded = new AtomicBoolean(true);
            // BusyIndicator.showWhile shows a busy cursor and returns only after the SafeRunner
            // call finishes, so succeeded is read after the API call. It is an AtomicBoolean
            // because the lambda cannot assign a local variable.
            BusyIndicator.showWhile(appWindow.getShell().getDisplay(), () -> SafeRunner.run(() -> {
                Object foundFolder =
                        TeamSharingApi.renameFolder(folderContribution.getFolder().getId().toHexString(), inputDialog.getValue());
                // A null result from renameFolder counts as failure.
                if (foundFolder == null) {
                    // Renaming failed. Message user.
                    succeeded.set(false);
                    return;
                }

                succeeded.set(true);
            }));

            // The error dialog appears after the busy cursor is gone, and quotes the name read
            // from the folder object.
            if (!succeeded.get())
                MessageDialogs.showError(appWindow.getShell(), "Renaming Folder Failed",
                        "The folder \"" + folderContribution.getFolder().getName() + "\" could not be renamed.");
        }
    }

    /**
     * Picks the query root from the node type: the default history for the saved queries node, or
     * the folder's own history for a CellEditorFactory. Any other node type opens no dialog. The
     * SAVED_QUERIES_AND_HISTORY license is checked first.
     */
    final void openSavedQueriesAndHistory(ColumnDefinition af) {
        // Check the license.
        if (!LicenseState.checkFeature(appWindow.getShell(), Feature.SAVED_QUERIES_AND_HISTORY)) {
            return;
        }

        QueryFolder historyNode = null;

        if (af instanceof SavedQueriesNode) {
            historyNode = QueryHistory.getDefault().getRootFolder();
        } else if (af instanceof CellEditorFactory) {
            historyNode = QueryHistory.forFolder(((CellEditorFactory) af).getFolder()).getRootFolder();
        }

        if (historyNode != null) {
            AddQueryDialog addQueryDialog = new AddQueryDialog(appWindow.getShell(), historyNode.getItem());
            // The dialog is opened inside a supplier given to UsageTracker. The supplier yields
            // true when the dialog closes with OK (code 0).
            UsageTracker.INSTANCE.logBookmarkAdded(Screen.MY_RESOURCES, Trigger.NEW_QUERY_CONTEXT_MENU, () -> addQueryDialog.open() == 0);
        }
    }

    @Override
    public void setBackground(Color color) {
        // The inner tree widget gets the color too, so it matches the view's background.
        super.setBackground(color);
        tree.setBackground(color);
    }
}
