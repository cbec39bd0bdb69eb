package t3.utils.gui.dialogs.preferences.account;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.utils.LicenseState;
import standin.VendorServiceStandIn;
import t3.common.auth.AccountDetails;
import t3.common.auth.AccountManager;
import t3.common.license.License;
import t3.common.license.LicenseContext;
import t3.common.license.LicenseManager;
import t3.common.license.server.ServerLicenseStore;
import t3.utils.gui.account.license.support.AccountInfo;

/**
 * Where the preferences and the Quickstart page get the signed-in account, its session, its
 * licences and the licence services from.
 */
public final class AccountProvider {

    private AccountProvider() {
    }

    /** The signed-in account, or null when nobody is signed in. */
    public static AccountDetails getAccountDetails() {
        return AccountManager.INSTANCE.getAccountDetails();
    }

    /** The account as the profile page shows it (signed out when nobody is signed in). */
    public static AccountInfo getAccount() {
        // AccountInfo receives null when nobody is signed in.
        return new AccountInfo(getAccountDetails());
    }

    public static LicenseService getLicenseService() {
        // A new object on every call. LicenseService and Session have no fields.
        return new LicenseService();
    }

    public static Session getSession() {
        return new Session();
    }

    /** The seat that an organisation's licence server lends, if any. */
    public static ServerLicenseStore getServerLicense() {
        // One shared store for the whole program.
        return ServerLicenseStore.getInstance();
    }

    /**
     * The licences and trials known to this installation (trial, legacy key, server seat and the
     * account's licence), each once; invalid or expired ones only when includeInvalid is set.
     */
    public static List<License> listLicenses(final boolean includeInvalid) {
        final LicenseManager manager = LicenseManager.getInstance();
        final List<License> out = new ArrayList<>();
        // Checked in a fixed order: trial, local, server, enterprise.
        for (License l : List.of(manager.getTrialLicense(), manager.getLocalLicense(), manager.getServerLicense(), manager.getEnterpriseLicense())) {
            // contains uses License.equals, so a licence returned by two getters is listed once,
            // at its first position.
            if (l != null && !l.isNone() && !out.contains(l) && (includeInvalid || l.isValid())) {
                out.add(l);
            }
        }
        return out;
    }

    /** The account-based licence service. */
    public static final class LicenseService {

        /** Asks the licence server for the account's licence anew; throws when it refuses. */
        public void refreshLicense() throws IOException {
            // Sends the edition's enum name and the version as a string. Any IOException reaches
            // the caller.
            VendorServiceStandIn.fetchLicense(LicenseState.getInstance().getEdition().name(), LicenseContext.getDefault().getVersion().toString());
        }
    }

    /** The signed-in session of the account. */
    public static final class Session {

        /** Ends the session: the account is signed out. */
        public void logUserOut() {
            VendorServiceStandIn.signOut();
        }
    }
}
