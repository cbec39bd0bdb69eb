/*
 * Opens a fixed web address in the system's default program when the matching link in the settings
 * panel is selected.
 */
package t3.utils.connman.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * Listener for Azure portal link
 */
class AzurePortalLinkListener extends SelectionAdapter {

	final AiHelperSettingsPanel dialog;

	AzurePortalLinkListener(AiHelperSettingsPanel dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Only an exact match of the clicked link's target launches the browser; other links
		// sharing this listener are ignored.
		if (event.text.equals("https://portal.azure.com")) {
			Program.launch("https://portal.azure.com");
		}
	}
}
