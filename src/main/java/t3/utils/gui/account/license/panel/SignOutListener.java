package t3.utils.gui.account.license.panel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Sign out": asks the panel to sign the account out.
 */
class SignOutListener extends SelectionAdapter {

    final AccountLicensePanel panel;

    SignOutListener(AccountLicensePanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // All the sign-out work, including what the page shows afterwards, is the panel's.
        panel.signOut();
    }
}
