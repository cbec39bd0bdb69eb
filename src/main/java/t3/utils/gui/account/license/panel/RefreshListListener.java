package t3.utils.gui.account.license.panel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Refresh list": checks the account's licence again and reloads the list.
 */
class RefreshListListener extends SelectionAdapter {

    final AccountLicensePanel panel;

    RefreshListListener(AccountLicensePanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The same background licence check that runs after a manual sign-in.
        panel.checkLicenseInBackground();
    }
}
