package t3.common.auth;

import java.io.IOException;

import org.eclipse.swt.program.Program;

import standin.VendorServiceStandIn;

/**
 * Signing in to the account: the sign-in page opens in the browser, which gives a login code
 * that the account service takes.
 */
public class LoginInteraction {

    /** Opens the sign-up and login page in the browser. */
    public void openLoginPage() {
        // The page opens in the system browser; the call does not wait for the user to sign in.
        Program.launch(LicenseServerSettings.INSTANCE.getLogin());
    }

    /** Signs in with the login code; an empty code or the service's refusal throws. */
    public void logIn(final String loginCode) throws IOException {
        // A blank or whitespace-only code is refused here, before the service is ever called.
        if (loginCode == null || loginCode.isBlank()) {
            throw new IllegalArgumentException("Enter the login code that the sign-in page shows.");
        }
        // Surrounding whitespace from a pasted code is dropped before it is sent.
        VendorServiceStandIn.logIn(loginCode.trim());
    }
}
