package t3.common.account.signin;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

import t3.common.auth.AccountManager;
import t3.common.auth.LoginInteraction;
import t3.utils.gui.dialogs.MessageDialogs;

/** Makes sure the user is signed in before a feature that needs an account, offering to sign in. */
public final class SignInCheck {

    private SignInCheck() {
    }

    /**
     * True when the user is signed in, at once or after signing in with the login code that the
     * sign-in page gives.
     *
     * @param title the title of the dialogs (the feature)
     * @param action what signing in allows, e.g. "Quick Share a connection"
     * @param source where the request came from
     */
    public static boolean ensureSignedIn(Shell shell, String title, String action, String source) {
        if (AccountManager.INSTANCE.getAccountDetails() != null) {
            return true;
        }
        if (!MessageDialog.openQuestion(shell, title, "To " + action + ", sign in to your account. You are not signed in.\n\nSign in now?")) {
            return false;
        }
        final LoginInteraction interaction = new LoginInteraction();
        interaction.openLoginPage();
        final InputDialog dialog = new InputDialog(shell, title, "Paste the login code that the sign-in page shows:", "",
                code -> code.isBlank() ? "Enter the login code." : null);
        if (dialog.open() == Window.OK) {
            try {
                interaction.logIn(dialog.getValue());
            } catch (Exception e) {
                MessageDialogs.showError(shell, title, e.getMessage());
            }
        }
        return AccountManager.INSTANCE.getAccountDetails() != null;
    }
}
