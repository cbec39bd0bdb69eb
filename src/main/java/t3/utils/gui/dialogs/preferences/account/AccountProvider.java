package t3.utils.gui.dialogs.preferences.account;

import t3.common.auth.AccountDetails;
import t3.common.auth.AccountManager;

/**
 * Where the preferences and the Quickstart page get the signed-in account from.
 */
public final class AccountProvider {

    private AccountProvider() {
    }

    /** The signed-in account, or null when nobody is signed in. */
    public static AccountDetails getAccountDetails() {
        return AccountManager.INSTANCE.getAccountDetails();
    }
}
