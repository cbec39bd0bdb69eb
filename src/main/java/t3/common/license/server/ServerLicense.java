/*
 * A licence lent by an organisation's server for one edition, recording the server that lent it.
 */
package t3.common.license.server;

import java.util.EnumSet;

import app.utils.Edition;
import t3.common.license.License;
import t3.common.license.LicenseStatus;
import t3.common.license.LicenseVisitor;

/**
 * A seat that an organisation's licence server lends to this installation.
 */
public class ServerLicense implements License {

    private final Edition edition;
    private final String server;

    public ServerLicense(final Edition edition, final String server) {
        this.edition = edition;
        this.server = server;
    }

    @Override
    public String getName() {
        // A fixed name for every lent seat; the edition shows only in the display and crash-report
        // strings.
        return "SERVER";
    }

    @Override
    public String getDisplayName() {
        return edition.getFullAppName();
    }

    @Override
    public String getDisplayInfoString() {
        // The lending server's name follows the edition's full name, so the user sees where the
        // seat comes from.
        return getDisplayName() + " from " + server;
    }

    @Override
    public Object accept(final LicenseVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public EnumSet<Edition> getEditions() {
        return EnumSet.of(edition);
    }

    @Override
    public String toCrashReportEditionFieldText() {
        return String.format("ServerLicense|%s", edition);
    }

    @Override
    public LicenseStatus getStatus() {
        // Always valid, since the object holds no expiry or check of its own.
        return LicenseStatus.valid(getDisplayInfoString());
    }
}
