/*
 * Copies the e-mail shown in the panel's label to the clipboard as plain text.
 */
package t3.utils.gui.account.license.panel;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the signed-in account's e-mail address to the clipboard.
 */
class CopyEmailListener extends SelectionAdapter {

    final AccountLicensePanel panel;

    CopyEmailListener(AccountLicensePanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The label's text is read, so what is copied is exactly what the user sees.
        String email = panel.emailLabel.getText();
        if (email.isEmpty()) {
            // An empty label leaves the clipboard as it was.
            return;
        }
        Clipboard clipboard = new Clipboard(panel.emailLabel.getDisplay());
        clipboard.setContents(new Object[] {email}, new Transfer[] {TextTransfer.getInstance()});
        clipboard.dispose();
    }
}
