package t3.utils.gui.account.license.support;

import t3.common.auth.AccountDetails;

/**
 * The account as the profile page shows it: signed in or not, the name and the e-mail address.
 */
public final class AccountInfo {

    private final AccountDetails details;

    /** @param details the signed-in account, or null when nobody is signed in */
    public AccountInfo(final AccountDetails details) {
        // details is the only state; isSignedIn and getEmail both follow from it.
        this.details = details;
    }

    public boolean isSignedIn() {
        return details != null;
    }

    /** The account service gives no name, so this is empty. */
    public String getFullName() {
        return "";
    }

    /** The e-mail address, or "" when nobody is signed in. */
    public String getEmail() {
        // A signed-in account with no e-mail also gives "", so callers never get null.
        return details == null || details.getEmail() == null ? "" : details.getEmail();
    }
}
