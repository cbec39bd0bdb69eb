package t3.common.license;

/**
 * Whether a licence may be used, and the message that tells the user why.
 */
public final class LicenseStatus {

    /**
     * The kind is private, so callers learn it only through the is... queries below.
     */
    private enum Kind { VALID, NEAR_EXPIRY, INVALID, EXPIRED, UNAVAILABLE }

    private final Kind kind;
    private final String message;

    private LicenseStatus(final Kind kind, final String message) {
        this.kind = kind;
        this.message = message;
    }

    public static LicenseStatus valid(final String message) {
        return new LicenseStatus(Kind.VALID, message);
    }

    /** Still valid, but it ends soon. */
    public static LicenseStatus nearExpiry(final String message) {
        return new LicenseStatus(Kind.NEAR_EXPIRY, message);
    }

    public static LicenseStatus invalid(final String message) {
        return new LicenseStatus(Kind.INVALID, message);
    }

    public static LicenseStatus expired(final String message) {
        return new LicenseStatus(Kind.EXPIRED, message);
    }

    public static LicenseStatus unavailable() {
        return new LicenseStatus(Kind.UNAVAILABLE, "The license can't be checked at the moment.");
    }

    public boolean isValid() {
        // A licence near expiry still counts as valid; only isNearExpiry tells the two apart.
        return kind == Kind.VALID || kind == Kind.NEAR_EXPIRY;
    }

    public boolean isNearExpiry() {
        return kind == Kind.NEAR_EXPIRY;
    }

    /** Whether the licence stops the program's use (invalid or expired), not a passing check failure. */
    public boolean isBlocking() {
        // UNAVAILABLE is neither valid nor blocking, so a failed check does not stop use the way
        // an invalid or expired licence does.
        return kind == Kind.INVALID || kind == Kind.EXPIRED;
    }

    public boolean isExpired() {
        return kind == Kind.EXPIRED;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // For logs, for example "EXPIRED: " followed by the message.
        return kind + ": " + message;
    }
}
