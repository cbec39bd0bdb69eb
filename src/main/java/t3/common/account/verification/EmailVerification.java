package t3.common.account.verification;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import standin.VendorServiceStandIn;
import t3.common.account.session.AccountSession;

/**
 * Verification of the account's email address through the account service.
 */
public final class EmailVerification {
	/**
	 * No instances are made; the class only holds static helpers.
	 */
	private EmailVerification() {
	}

	/**
	 * Reads the verification state again from the account service. Only a signed-in account can be
	 * verified; the service here signs nobody in, so the state stays unverified.
	 */
	public static void refreshStatus() {
		// The flag can stay true or turn false here but never turn true: it is kept only while it
		// was already set and someone is signed in.
		AccountSession.setEmailVerified(AccountSession.isEmailVerified() && VendorServiceStandIn.signedInEmail() != null);
	}

	/**
	 * Shows how to verify the email for the feature.
	 *
	 * @param title the title of the dialog (the feature)
	 * @param action what verifying allows, in a sentence
	 * @param source where the request came from
	 */
	public static void showVerifyDialog(Shell shell, String title, String action, String source) {
		// A null email means nobody is signed in, which picks the sign-in message over the one
		// about the link.
		String email = VendorServiceStandIn.signedInEmail();
		String message = email == null
				? "To " + action + ", sign in and verify your email first (Preferences > Profile and licence). You are not signed in."
				: "To " + action + ", open the verification link that was sent to " + email + ".";
		MessageDialog.openInformation(shell, title, message);
	}
}
