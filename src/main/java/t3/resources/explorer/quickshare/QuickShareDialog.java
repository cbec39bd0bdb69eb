/*
 * Collects a comma-separated list of recipients in a JFace input dialog. On OK it passes a message
 * naming the resource and the trimmed input to TeamSharingApi.call, and the dialog closes only
 * when that call returns without throwing.
 */
package t3.resources.explorer.quickshare;

import java.io.IOException;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

import t3.resources.ShareableResource;
import t3.resources.api.TeamSharingApi;
import t3.utils.gui.dialogs.MessageDialogs;

/** Asks for the e-mail addresses to share a resource with and sends the share to the team sharing service. */
public class QuickShareDialog extends InputDialog {

    private final ShareableResource resource;

    public QuickShareDialog(Shell shell, ShareableResource resource) {
        // The validator returns an error text for blank input, which InputDialog shows while
        // disabling OK, so okPressed does not run on whitespace alone.
        super(shell, "Quick Share", "Share \"" + resource.getName() + "\" with (e-mail addresses, separated by commas):", "",
                text -> text.isBlank() ? "Enter at least one e-mail address." : null);
        this.resource = resource;
    }

    @Override
    protected void okPressed() {
        try {
            TeamSharingApi.call("Sharing " + resource.getName() + " with " + getText().getText().trim());
            // Reached only after the call succeeded; the superclass stores the text and closes.
            super.okPressed();
        } catch (IOException e) {
            // On failure the dialog stays open with the typed text, so the user can retry.
            MessageDialogs.showError(getShell(), "Quick Share", e.getMessage());
        }
    }
}
