/*
 * Selecting the legacy-license link runs importLegacyLicense on the panel, which may refuse
 * organization-managed licenses or open the import dialog.
 */
package t3.utils.gui.account.license.panel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ImportLegacyLicenseListener extends SelectionAdapter {

	final AccountLicensePanel panel;

	ImportLegacyLicenseListener(AccountLicensePanel accountLicensePanel) {
    this.panel = accountLicensePanel;
  }

	@Override
  public void widgetSelected(SelectionEvent e) {
		this.panel.importLegacyLicense();
  }
}
