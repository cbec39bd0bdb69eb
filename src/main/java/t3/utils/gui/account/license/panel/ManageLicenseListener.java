/*
 * Opens the licence-management address held by LicenseServerSettings with the desktop's default
 * program whenever its control is selected; the event itself is not read.
 */
package t3.utils.gui.account.license.panel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import t3.common.auth.LicenseServerSettings;

/**
 * "Manage license": opens the account's licence page in the browser.
 */
class ManageLicenseListener extends SelectionAdapter {

    final AccountLicensePanel panel;

    ManageLicenseListener(AccountLicensePanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Program.launch hands the address to the operating system, which picks the program that
        // opens it.
        Program.launch(LicenseServerSettings.INSTANCE.getManageLicenses());
    }
}
