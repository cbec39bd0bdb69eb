/*
 * Opens a fixed web address in the system's default program when the matching link in the settings
 * panel is clicked.
 */
package t3.utils.connman.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * Listener for Azure deployments link
 */
class AzureDeploymentsLinkListener extends SelectionAdapter {

	final AiHelperSettingsPanel dialog;

	AzureDeploymentsLinkListener(AiHelperSettingsPanel dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// In SWT the event text holds the clicked link's target; the match is exact, so any other
		// link routed to this listener does nothing.
		if (event.text.equals("https://oai.azure.com/resource/deployments")) {
			Program.launch("https://oai.azure.com/resource/deployments");
		}
	}
}
