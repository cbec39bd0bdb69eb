package t3.utils.gui.account.license.panel;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.common.auth.LoginInteraction;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Asks for the login code that the sign-in page shows and signs in with it; then the licence is
 * checked. A refused sign-in is shown with its reason.
 */
class ManualLoginListener extends SelectionAdapter {

    final AccountLicensePanel panel;
    final LoginInteraction interaction;

    ManualLoginListener(AccountLicensePanel panel, LoginInteraction interaction) {
        this.panel = panel;
        this.interaction = interaction;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // While the text is blank or only whitespace, the validator's message keeps OK disabled,
        // so logIn never gets blank text.
        InputDialog dialog = new InputDialog(panel.manualLoginLink.getShell(), "Login Code",
                "Paste the login code that the sign-in page shows:", "",
                code -> code.isBlank() ? "Enter the login code." : null);
        // Cancel or closing the dialog leaves the sign-in state as it was.
        if (dialog.open() != Window.OK) {
            return;
        }
        try {
            interaction.logIn(dialog.getValue());
            // The licence is checked again only when logIn returned without throwing.
            panel.checkLicenseInBackground();
        } catch (Exception ex) {
            // A failure from logIn or from starting the check is shown as an error with its
            // message.
            MessageDialogs.showError(panel.manualLoginLink.getShell(), "Sign In", ex.getMessage());
        }
    }
}
