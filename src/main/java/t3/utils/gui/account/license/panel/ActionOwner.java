/*
 * Builds a plain-text licence summary and puts it on the clipboard when the action is selected.
 * The lines come in this order: the full name of the edition in use, "Account: " with the e-mail
 * or "not signed in", then either "No license" or one line per licence giving its display info and
 * status message.
 */
package t3.utils.gui.account.license.panel;

import java.util.List;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.LicenseState;
import t3.common.license.License;
import t3.utils.gui.dialogs.preferences.account.AccountProvider;

/**
 * "Copy license info to clipboard": the edition in use, the account and each licence with its
 * status, one per line.
 */
class ActionOwner extends SelectionAdapter {

    final AccountLicensePanel panel;

    ActionOwner(AccountLicensePanel panel) {
        this.panel = panel;
    }

    /** The text that is copied. */
    static String licenseInfo() {
        StringBuilder sb = new StringBuilder(LicenseState.getInstance().getEdition().getFullAppName()).append('\n');
        String email = AccountProvider.getAccount().getEmail();
        // An empty e-mail is what marks "not signed in".
        sb.append("Account: ").append(email.isEmpty() ? "not signed in" : email).append('\n');
        List<License> licenses = AccountProvider.listLicenses(true);
        // A signed-out user with no licences gets three lines: the app name, "Account: not signed
        // in" and "No license".
        if (licenses.isEmpty()) {
            sb.append("No license\n");
        }
        for (License l : licenses) {
            sb.append(l.getDisplayInfoString()).append(": ").append(l.getStatus().getMessage()).append('\n');
        }
        return sb.toString();
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The clipboard is opened on the event's display for this one copy and disposed right
        // after; the two arrays pair the single string with the text transfer.
        Clipboard clipboard = new Clipboard(e.display);
        clipboard.setContents(new Object[] {licenseInfo()}, new Transfer[] {TextTransfer.getInstance()});
        clipboard.dispose();
    }
}
