package t3.common.auth;

import standin.VendorServiceStandIn;

/**
 * The user's sign-in state, asked of the account service.
 */
public enum AccountManager {
    INSTANCE;

    /** The signed-in account, or null when nobody is signed in. */
    public AccountDetails getAccountDetails() {
        // The service is asked on every call and nothing is cached, so two calls may answer
        // differently.
        final String email = VendorServiceStandIn.signedInEmail();
        return email == null ? null : new AccountDetails(email);
    }
}
