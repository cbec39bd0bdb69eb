/*
 * Opens the Azure portal with Program.launch when the clicked link's href equals the portal
 * address; clicks on any other href do nothing.
 */
package t3.utils.connman.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * Handles hyperlink clicks for the Azure portal
 */
class PortalLinkListener extends SelectionAdapter {
	final AiHelperSettingsPanel settingsPanel;

	PortalLinkListener(AiHelperSettingsPanel parent) {
		this.settingsPanel = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		if (event.text.equals("https://portal.azure.com")) {
			Program.launch("https://portal.azure.com");
		}
	}
}
