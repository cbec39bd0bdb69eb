/*
 * Singleton license for the ROBO edition, which LicenseManager uses when the ROBO feature flag is
 * on. Its status depends on AccountManager: unavailable while there are no account details, and
 * valid once details exist.
 */
package t3.common.license;

import java.util.EnumSet;

import t3.common.auth.AccountManager;
import app.utils.Edition;

public enum RoboLicense implements License {
    INSTANCE;

    /**
     * Held from enum initialization; the account details are read on each status call, so the
     * status follows the account state.
     */
    private final AccountManager accountManager = AccountManager.INSTANCE;

    @Override
    public String getName() {
        return "ROBO_LICENSE";
    }

    @Override
    public String getDisplayName() {
        return "Acme Workbench Community Edition";
    }

    @Override
    public String getDisplayInfoString() {
        return getDisplayName();
    }

    @Override
    public Object accept(LicenseVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public EnumSet<Edition> getEditions() {
        return EnumSet.of(Edition.ROBO);
    }

    @Override
    public String toCrashReportEditionFieldText() {
        // The enum constant's toString, so this yields "INSTANCE".
        return this.toString();
    }

    @Override
    public LicenseStatus getStatus() {
        if(accountManager.getAccountDetails() == null){
            return LicenseStatus.unavailable();
        }

        return LicenseStatus.valid("Acme Workbench Community Edition License.");
    }

}
