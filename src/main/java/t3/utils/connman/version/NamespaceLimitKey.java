package t3.utils.connman.version;

import java.util.Arrays;

/**
 * A MongoDB server version, major.minor.patch (for example 4.4.0), used for the limits and
 * features that depend on it.
 */
public final class NamespaceLimitKey implements Comparable<NamespaceLimitKey> {

    private final int[] parts;

    private NamespaceLimitKey(int major, int minor, int patch) {
        this.parts = new int[] {major, minor, patch};
    }

    public static NamespaceLimitKey of(int major, int minor) {
        // The patch defaults to 0, so of(4, 4) equals of(4, 4, 0).
        return of(major, minor, 0);
    }

    public static NamespaceLimitKey of(int major, int minor, int patch) {
        return new NamespaceLimitKey(major, minor, patch);
    }

    /** Reads a version string such as "4.4.1" or "7.0.2-rc1"; missing or unreadable parts count as 0. */
    public static NamespaceLimitKey parse(String version) {
        int[] p = new int[3];
        // Splits on dots and hyphens, so "7.0.2-rc1" gives 7, 0, 2 and "rc1"; only the first three
        // parts are read.
        String[] split = version.split("[.-]");
        for (int i = 0; i < 3 && i < split.length; i++) {
            try {
                p[i] = Integer.parseInt(split[i]);
            } catch (NumberFormatException e) {
                // The first unreadable part stops reading, so later parts stay 0: "4.x.1" gives
                // 4.0.0.
                break;
            }
        }
        return new NamespaceLimitKey(p[0], p[1], p[2]);
    }

    @Override
    public int compareTo(NamespaceLimitKey other) {
        // Compares major, then minor, then patch: 4.4.0 < 4.4.1 < 5.0.0.
        return Arrays.compare(parts, other.parts);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamespaceLimitKey && Arrays.equals(parts, ((NamespaceLimitKey) other).parts);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(parts);
    }

    @Override
    public String toString() {
        return parts[0] + "." + parts[1] + "." + parts[2];
    }
}
