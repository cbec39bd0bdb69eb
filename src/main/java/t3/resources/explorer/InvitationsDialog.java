/*
 * Opening asks the team sharing service for the invitations and shows their names, one per line,
 * on the given shell; a refused request, or one made while signed out, shows its message as an
 * error instead.
 */
package t3.resources.explorer;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.widgets.Shell;

import t3.resources.api.TeamSharingApi;
import t3.utils.gui.dialogs.MessageDialogs;

/** Lists the account's pending invitations to shared folders, as the team sharing service gives them. */
public class InvitationsDialog {

    private final Shell shell;

    public InvitationsDialog(Shell shell) {
        this.shell = shell;
    }

    public void open() {
        try {
            // A missing invitations key yields the empty default list, so the no-invitations text
            // shows.
            final List<Document> invitations = TeamSharingApi.call("Listing invitations").getList("invitations", Document.class, List.of());
            MessageDialogs.showInformation(shell, "Invitations", invitations.isEmpty() ? "You have no pending invitations."
                    : invitations.stream().map(d -> d.getString("name")).collect(Collectors.joining("\n")));
        } catch (IOException e) {
            MessageDialogs.showError(shell, "Invitations", e.getMessage());
        }
    }
}
