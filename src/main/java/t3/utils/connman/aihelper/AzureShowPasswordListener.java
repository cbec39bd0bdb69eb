/*
 * Toggles the dialog's Azure key field between masked and plain text whenever its toggle button is
 * selected, and swaps the button's icon to match.
 */
package t3.utils.connman.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;

/**
 * Shows or masks the second provider's key, as PasswordVisibilityListener does for the first.
 */
class AzureShowPasswordListener extends SelectionAdapter {

	final AiHelperSettingsPanel dialog;

	AzureShowPasswordListener(AiHelperSettingsPanel dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// An echo char of '\0' means the key is in plain text. Selecting then masks it with
		// maskChar and shows the ShowPassword icon; otherwise it unmasks the key and shows
		// HidePassword.
		boolean shown = dialog.azureKeyText.getEchoChar() == '\0';
		dialog.azureKeyText.setEchoChar(shown ? dialog.maskChar : '\0');
		dialog.azureShowToggle.setImage(IconLoader.load(shown ? AppWindow.ShowPassword : AppWindow.HidePassword));
	}
}
