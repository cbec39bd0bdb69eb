package t3.utils.gui.account.license.user;

import java.util.ArrayList;
import java.util.List;

import t3.common.auth.AccountDetails;
import t3.common.license.License;
import t3.common.license.LicenseManager;
import t3.common.license.NoLicense;
import t3.utils.gui.dialogs.preferences.account.AccountProvider;

/**
 * What the profile strip shows: the signed-in user's name and e-mail and the active licences.
 */
public class ColumnEditorHost {

    private final AccountDetails account;
    private final List<License> activeLicenses;

    public ColumnEditorHost(final AccountDetails account, final List<License> activeLicenses) {
        this.account = account;
        this.activeLicenses = activeLicenses;
    }

    /** The current account (none when nobody is signed in) and the licence in force, if any. */
    public static ColumnEditorHost current() {
        final List<License> licenses = new ArrayList<>();
        final License license = LicenseManager.getInstance().getActiveLicense();
        // NoLicense means there is no licence, so it is left out and the list stays empty.
        if (license != null && !(license instanceof NoLicense)) {
            licenses.add(license);
        }
        // The list holds at most one licence, the active one.
        return new ColumnEditorHost(AccountProvider.getAccountDetails(), licenses);
    }

    public boolean isLoggedIn() {
        return account != null;
    }

    /** The account service gives no name, so this is empty. */
    public String getFullName() {
        return "";
    }

    public String getEmail() {
        return account == null ? "" : account.getEmail();
    }

    /**
     * Callers get this same list, not a copy.
     */
    public List getActiveLicenses() {
        return activeLicenses;
    }
}
