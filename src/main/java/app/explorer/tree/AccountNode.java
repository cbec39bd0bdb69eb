/*
 * Represents the team sharing account as a tree root whose children are the shared folders,
 * fetched anew each time ensureLoaded runs.
 */
package app.explorer.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import standin.VendorServiceStandIn;
import t3.resources.QueryFolder;
import t3.resources.api.TeamSharingApi;
import t3.utils.gui.icons.GuiResources;

/** The team sharing account at the top of the resources tree, with the folders shared with it. */
public class AccountNode extends ResourceNode {

    /**
     * Empty until ensureLoaded runs; getChildren returns this list itself.
     */
    private final List<CellEditorFactory> folders = new ArrayList<>();

    public AccountNode() {
        super(null);
    }

    public boolean isSignedIn() {
        return TeamSharingApi.isAuthenticated();
    }

    @Override
    void ensureLoaded() {
        // Cleared first, so a reload replaces the folders instead of adding them twice.
        folders.clear();
        for (final QueryFolder folder : TeamSharingApi.getSharedFolders()) {
            folders.add(new CellEditorFactory(this, folder));
        }
    }

    @Override
    public String getName() {
        // The label reflects the sign-in state at each call and names the signed-in email.
        return isSignedIn() ? "Team Sharing: " + VendorServiceStandIn.signedInEmail() : "Team Sharing (not signed in)";
    }

    @Override
    public GuiResources getIcon() {
        return GuiResources.Account;
    }

    @Override
    public Collection getChildren() {
        return folders;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
