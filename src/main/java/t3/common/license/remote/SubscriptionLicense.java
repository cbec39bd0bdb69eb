/*
 * A server-given subscription or trial for one edition. Its status is worked out from its expiry
 * against today's date on each call.
 */
package t3.common.license.remote;

import java.time.LocalDate;
import java.util.EnumSet;

import app.utils.Edition;
import t3.common.license.License;
import t3.common.license.LicenseStatus;
import t3.common.license.LicenseVisitor;
import t3.utils.connman.version.Version;

/**
 * A subscription or trial that the licence server gives for an edition.
 */
public class SubscriptionLicense implements License {

    /**
     * The window of days for isExpiringSoon, and so for the near-expiry status.
     */
    static final int EXPIRING_DAYS = 14;

    private final Edition edition;
    private final LocalDate expiry;
    private final Version version;
    private final boolean trial;
    private final boolean extended;
    private final boolean autoRenewing;
    private final boolean initialized;

    public SubscriptionLicense(final Edition edition, final LocalDate expiry, final Version version, final boolean trial,
            final boolean extended, final boolean autoRenewing, final boolean initialized) {
        this.edition = edition;
        this.expiry = expiry;
        this.version = version;
        this.trial = trial;
        this.extended = extended;
        this.autoRenewing = autoRenewing;
        this.initialized = initialized;
    }

    @Override
    public boolean isSubscription() {
        return true;
    }

    @Override
    public boolean isTrial() {
        return trial;
    }

    public boolean isExtended() {
        return extended;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    /** Whether the server still has to set the subscription up for this installation. */
    public boolean needsInitialization() {
        return !initialized;
    }

    public boolean isExpiringSoon() {
        // True when the expiry is no later than 14 days from today, past expiries included: an
        // expiry 14 days ahead counts, one 15 days ahead does not.
        return !LocalDate.now().plusDays(EXPIRING_DAYS).isBefore(expiry);
    }

    public boolean isFromOlderVersion(final Version current) {
        // True when this licence's version is below the given one, as judged by Version.isAtLeast.
        return !version.isAtLeast(current);
    }

    @Override
    public String getName() {
        // The name only tells a trial from a paid subscription; edition and dates appear in the
        // display strings.
        return trial ? "TRIAL" : "SUBSCRIPTION";
    }

    @Override
    public String getDisplayName() {
        return edition.getFullAppName();
    }

    @Override
    public String getDisplayInfoString() {
        return getDisplayName() + ", valid until " + DATE_FORMAT.format(expiry);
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
        // The %b field adds whether it is a trial, so a trial's text ends in |true.
        return String.format("SubscriptionLicense|%s|%b", edition, trial);
    }

    @Override
    public LicenseStatus getStatus() {
        // Expired only from the day after the expiry; on the expiry day itself isExpiringSoon
        // holds, so the status is near-expiry.
        if (LocalDate.now().isAfter(expiry)) {
            return LicenseStatus.expired("The subscription ended on " + DATE_FORMAT.format(expiry) + ".");
        }
        if (isExpiringSoon()) {
            return LicenseStatus.nearExpiry("The subscription ends on " + DATE_FORMAT.format(expiry) + ".");
        }
        // Beyond the window the status is valid, and its message is the display string with the
        // end date.
        return LicenseStatus.valid(getDisplayInfoString());
    }
}
