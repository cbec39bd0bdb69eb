/*
 * Holds an immutable two-part version ordered by major, then minor, as numbers. So 2023.6 sorts
 * before 2023.10, which sorts before 2024.1.
 */
package t3.utils.connman.version;

import java.util.Comparator;
import java.util.Objects;

/**
 * A program version, major.minor (for example 2023.6).
 */
public final class Version implements Comparable<Version> {

    private static final Comparator<Version> ORDER =
            Comparator.comparingInt(Version::getMajor).thenComparingInt(Version::getMinor);

    private final int major;
    private final int minor;

    private Version(final int major, final int minor) {
        this.major = major;
        this.minor = minor;
    }

    public static Version of(final int major, final int minor) {
        return new Version(major, minor);
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    /**
     * True when this version equals or is later than other. For example, 2023.6 against 2023.6
     * gives true, and 2023.5 against 2023.6 gives false.
     */
    public boolean isAtLeast(final Version other) {
        return compareTo(other) >= 0;
    }

    @Override
    public int compareTo(final Version other) {
        return ORDER.compare(this, other);
    }

    @Override
    public boolean equals(final Object other) {
        // Equal exactly when both parts match, which keeps equals consistent with compareTo and
        // hashCode.
        return other instanceof Version && compareTo((Version) other) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor);
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
