/*
 * A fixed record of one installed key: its edition, licensee, optional expiry, and the status
 * worked out when it was built. It answers the License queries from these fields.
 */
package t3.common.license.local;

import java.time.LocalDate;
import java.util.EnumSet;

import app.utils.Edition;
import t3.common.license.License;
import t3.common.license.LicenseStatus;
import t3.common.license.LicenseVisitor;

/**
 * A licence read from a key that the user installed.
 */
public class LocalLicense implements License {

    private final Edition edition;
    private final String licensee;
    private final LocalDate expiry;
    /**
     * Set once at construction and never recomputed, so the object reports the status of the
     * moment it was made.
     */
    private final LicenseStatus status;

    public LocalLicense(final Edition edition, final String licensee, final LocalDate expiry, final LicenseStatus status) {
        this.edition = edition;
        this.licensee = licensee;
        this.expiry = expiry;
        this.status = status;
    }

    @Override
    public String getName() {
        return licensee;
    }

    @Override
    public String getDisplayName() {
        return edition.getFullAppName();
    }

    @Override
    public String getDisplayInfoString() {
        // With no expiry only the edition's full name is shown; otherwise the date is added in
        // License's DATE_FORMAT.
        return expiry == null ? getDisplayName() : getDisplayName() + ", valid until " + DATE_FORMAT.format(expiry);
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
        // Uses the runtime class name, so a subclass reports its own name before the edition.
        return String.format("%s|%s", getClass().getSimpleName(), edition);
    }

    @Override
    public LicenseStatus getStatus() {
        return status;
    }
}
