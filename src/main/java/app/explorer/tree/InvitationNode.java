/*
 * Leaf tree node for a pending shared folder invitation. It shows the invitation's name with the
 * team sharing folder icon. It forwards accept, decline and detail requests for that invitation to
 * the shared ColumnEditorHost instance. It has no children, so it cannot be expanded, but it can
 * be selected.
 */
package app.explorer.tree;

import java.util.Collection;
import java.util.Collections;

import t3.resources.SharedFolderInvitation;
import t3.resources.explorer.ColumnEditorHost;
import t3.utils.gui.icons.GuiResources;

public class InvitationNode extends ResourceNode {

    /**
     * Set once in the constructor; every action and the displayed name refer to it.
     */
    private final SharedFolderInvitation invitation;

    public InvitationNode(ResourceNode parent, SharedFolderInvitation invitation) {
        super(parent);

        this.invitation = invitation;
    }

    // Methods to be called from the context menu.

    public void acceptInvitation() {
        // No license check happens here; the SharingTreeView invitation menu items check the
        // TEAM_SHARING feature before calling these methods.
        ColumnEditorHost.INSTANCE.acceptSharedFolderInvitation(invitation);
    }

    public void declineInvitation() {
        ColumnEditorHost.INSTANCE.declineSharedFolderInvitation(invitation);
    }

    public void showInvitationDetails() {
        ColumnEditorHost.INSTANCE.showInvitationDetails(invitation);
    }

    // The InvitationNode has no children, so there is nothing to load.

    @Override
    void ensureLoaded() {
    }

    @Override
    public String getName() {
        return invitation.getName();
    }

    @Override
    public GuiResources getIcon() {
        return GuiResources.TeamSharingFolder;
    }

    @Override
    public Collection getChildren() {
        // Always empty, matching isExpandable returning false.
        return Collections.emptyList();
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

}
