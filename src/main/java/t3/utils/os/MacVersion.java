/*
 * Names the macOS releases told apart and finds the running one. getVersionFromProcess runs
 * sw_vers and hands the first line it prints to fromOSVersionString, which compares it with each
 * release's version prefix. A command that cannot start, or a version that matches no prefix,
 * gives UNKNOWN.
 */
package t3.utils.os;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.pmw.tinylog.Logger;

/**
 * The macOS releases that the program tells apart, by their version number.
 */
public enum MacVersion implements OsVersion {
    UNKNOWN("macOS", ""),
    SIERRA("macOS Sierra", "10.12"),
    HIGH_SIERRA("macOS High Sierra", "10.13"),
    MOJAVE("macOS Mojave", "10.14"),
    CATALINA("macOS Catalina", "10.15"),
    MONTEREY("macOS Monterey", "12"),
    VENTURA("macOS Ventura", "13"),
    SONOMA("macOS Sonoma", "14");

    private final String versionName;
    private final String prefix;

    MacVersion(final String versionName, final String prefix) {
        this.versionName = versionName;
        this.prefix = prefix;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    /** Asks sw_vers for the product version. */
    public static MacVersion getVersionFromProcess() {
        try {
            final Process process = new ProcessBuilder("sw_vers", "-productVersion").start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                // Only the first line is read; when the command prints nothing, readLine gives
                // null, which fromOSVersionString turns into UNKNOWN.
                return fromOSVersionString(reader.readLine());
            }
        } catch (IOException e) {
            Logger.debug("sw_vers can't be run: " + e.getMessage());
            return UNKNOWN;
        }
    }

    /** The release of a version string such as "10.15.7" or "14.2", else UNKNOWN. */
    public static MacVersion fromOSVersionString(final String version) {
        if (version != null) {
            for (MacVersion macVersion : values()) {
                // UNKNOWN is skipped, so it is only the fallback. A prefix matches on its own or
                // followed by a dot: "14.2" gives SONOMA and "10.15.7" gives CATALINA, while
                // "10.1" gives UNKNOWN because it is neither "10.12" nor starts with "10.12.".
                if (macVersion != UNKNOWN && (version.equals(macVersion.prefix) || version.startsWith(macVersion.prefix + "."))) {
                    return macVersion;
                }
            }
        }
        return UNKNOWN;
    }
}
