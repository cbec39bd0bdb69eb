package t3.common.license.trial;

import java.util.EnumSet;

import app.utils.Edition;
import t3.common.license.License;
import t3.common.license.LicenseStatus;
import t3.common.license.LicenseVisitor;

/**
 * A bought licence of an edition, held by a seat.
 */
public class CommercialLicense implements License {

    private final Edition edition;
    private final String seat;
    private final boolean limited;
    private final boolean educational;

    public CommercialLicense(final Edition edition, final String seat, final boolean limited, final boolean educational) {
        this.edition = edition;
        this.seat = seat;
        this.limited = limited;
        this.educational = educational;
    }

    /**
     * Set only by the longer constructor; the shorter one leaves all three null.
     */
    private String licenseeName;
    private String licenseId;
    private java.time.LocalDate expiryDate;

    /** A bought licence with its licensee, licence id and expiry date (each may be null). */
    public CommercialLicense(final Edition edition, final String seat, final boolean limited, final boolean educational,
            final String licenseeName, final String licenseId, final java.time.LocalDate expiryDate) {
        // Goes through the shorter constructor, so edition, seat and flags are always set in one
        // place.
        this(edition, seat, limited, educational);
        this.licenseeName = licenseeName;
        this.licenseId = licenseId;
        this.expiryDate = expiryDate;
    }

    /** Who the licence was sold to, or null. */
    public String getLicenseeName() {
        return licenseeName;
    }

    /** The licence's id, or null. */
    public String getLicenseId() {
        return licenseId;
    }

    /** The day the licence ends, or null when it does not end. */
    public java.time.LocalDate getExpiryDate() {
        return expiryDate;
    }

    /** The seat that holds this licence, or null when it holds none. */
    public String getSeat() {
        return seat;
    }

    @Override
    public boolean isLimited() {
        return limited;
    }

    public boolean isEducational() {
        return educational;
    }

    @Override
    public String getName() {
        return "COMMERCIAL";
    }

    @Override
    public String getDisplayName() {
        return edition.getFullAppName();
    }

    @Override
    public String getDisplayInfoString() {
        // Shows only the edition's name; the licensee, id and expiry date are not shown.
        return getDisplayName();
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
        // For example "CommercialLicense|CORE"; the limited and educational flags are not
        // reported.
        return String.format("CommercialLicense|%s", edition);
    }

    @Override
    public LicenseStatus getStatus() {
        // Only the seat decides the status; the expiry date plays no part in it.
        return seat == null ? LicenseStatus.invalid("The license holds no seat.") : LicenseStatus.valid(getDisplayInfoString());
    }
}
