/*
 * Switches the panel's key field between plain and masked text, and swaps the toggle button's icon
 * to match, reading the field, button and mask character directly from the panel.
 */
package t3.utils.connman.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;

/**
 * Listener for toggling password visibility
 */
class PasswordVisibilityListener extends SelectionAdapter {

	final AiHelperSettingsPanel dialog;

	PasswordVisibilityListener(AiHelperSettingsPanel dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// In SWT an echo char of '\0' means the text is shown as typed, so each click flips the
		// state: masking restores the panel's mask character and unmasking clears it, with the
		// icon set for the new state.
		if (dialog.openAiKeyText.getEchoChar() == '\0') {
			dialog.openAiKeyText.setEchoChar(dialog.maskChar);
			dialog.openAiShowToggle.setImage(IconLoader.load(AppWindow.ShowPassword));
		} else {
			dialog.openAiKeyText.setEchoChar('\0');
			dialog.openAiShowToggle.setImage(IconLoader.load(AppWindow.HidePassword));
		}
	}
}
