package t3.resources.explorer;

import java.io.IOException;

import org.eclipse.swt.widgets.Display;

import t3.resources.SharedFolderInvitation;
import t3.resources.api.TeamSharingApi;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Answers invitations to shared folders and quick shares for the resources tree, through the team
 * sharing service; a refusal is shown to the user.
 */
public enum ColumnEditorHost {
    INSTANCE;

    public void acceptSharedFolderInvitation(SharedFolderInvitation invitation) {
        answer("Accepting the invitation to " + invitation.getName());
    }

    public void declineSharedFolderInvitation(SharedFolderInvitation invitation) {
        answer("Declining the invitation to " + invitation.getName());
    }

    public void showInvitationDetails(SharedFolderInvitation invitation) {
        // Display.getCurrent() is null off the UI thread, so these methods must run on it.
        MessageDialogs.showInformation(Display.getCurrent().getActiveShell(), "Invitation",
                "You are invited to the shared folder \"" + invitation.getName() + "\" (" + invitation.getFolderId() + ").");
    }

    public void acceptAllSharedFolderInvitations() {
        answer("Accepting all folder invitations");
    }

    public void declineAllSharedFolderInvitations() {
        answer("Declining all folder invitations");
    }

    public void declineAllQuickShareInvitations() {
        answer("Declining all quick share invitations");
    }

    /** Sends the answer to the team sharing service; a refusal is shown. */
    public void answer(String request) {
        try {
            // The service's answer is not read; only a failure is shown.
            TeamSharingApi.call(request);
        } catch (IOException e) {
            // Covers being signed out as well as a refusal by the service.
            MessageDialogs.showError(Display.getCurrent().getActiveShell(), "Team Sharing", e.getMessage());
        }
    }
}
