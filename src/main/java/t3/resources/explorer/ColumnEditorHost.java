package t3.resources.explorer;

import t3.resources.SharedFolderInvitation;

/**
 * Answers invitations to shared folders for the resources tree. Sharing needs the team sharing
 * service, which comes with the team sharing part.
 */
public enum ColumnEditorHost {
    INSTANCE;

    public void acceptSharedFolderInvitation(SharedFolderInvitation invitation) {
        throw unsupported();
    }

    public void declineSharedFolderInvitation(SharedFolderInvitation invitation) {
        throw unsupported();
    }

    public void showInvitationDetails(SharedFolderInvitation invitation) {
        throw unsupported();
    }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("Shared folder invitations come with the team sharing part.");
    }
}
