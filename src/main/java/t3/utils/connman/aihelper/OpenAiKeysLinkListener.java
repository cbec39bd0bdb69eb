/*
 * Opens a fixed web address in the system's default program when the matching link in the settings
 * panel is selected.
 */
package t3.utils.connman.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * Listener for OpenAI API keys link
 */
class OpenAiKeysLinkListener extends SelectionAdapter {

	final AiHelperSettingsPanel dialog;

	OpenAiKeysLinkListener(AiHelperSettingsPanel dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Only an exact match of the clicked link's target triggers the launch; any other link
		// text is ignored.
		if (event.text.equals("https://platform.openai.com/account/api-keys")) {
			Program.launch("https://platform.openai.com/account/api-keys");
		}
	}
}
