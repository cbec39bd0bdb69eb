/*
 * Names the Linux distributions told apart and finds the running one. getVersionFromProcess reads
 * /etc/os-release and, only when the file has an ID=ubuntu line, passes the quote-stripped
 * VERSION_ID value to fromOSVersionString, which compares it with each constant's Ubuntu version.
 * Anything else gives UNKNOWN.
 */
package t3.utils.os;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.pmw.tinylog.Logger;

/**
 * The Linux distributions that the program tells apart.
 */
public enum LinuxVersion implements OsVersion {
    /**
     * The null Ubuntu version means a match never picks UNKNOWN; it is only the fallback.
     */
    UNKNOWN("Linux", null),
    UBUNTU20_04("Ubuntu 20.04", "20.04"),
    UBUNTU22_04("Ubuntu 22.04", "22.04");

    private final String versionName;
    private final String ubuntuVersion;

    LinuxVersion(final String versionName, final String ubuntuVersion) {
        this.versionName = versionName;
        this.ubuntuVersion = ubuntuVersion;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    /** Reads the distribution from /etc/os-release. */
    public static LinuxVersion getVersionFromProcess() {
        try {
            final List<String> lines = Files.readAllLines(Path.of("/etc/os-release"));
            // The whole line must equal ID=ubuntu, so a quoted ID="ubuntu" does not count.
            final boolean ubuntu = lines.contains("ID=ubuntu");
            for (String line : lines) {
                if (ubuntu && line.startsWith("VERSION_ID=")) {
                    // The first VERSION_ID line decides: VERSION_ID="22.04" becomes 22.04 and
                    // gives UBUNTU22_04, while an unlisted version gives UNKNOWN.
                    return fromOSVersionString(line.substring("VERSION_ID=".length()).replace("\"", ""));
                }
            }
        } catch (IOException e) {
            // A missing or unreadable file is only logged and ends in UNKNOWN.
            Logger.debug("No /etc/os-release: " + e.getMessage());
        }
        return UNKNOWN;
    }

    /** The Ubuntu release of a version string such as "22.04", else UNKNOWN. */
    public static LinuxVersion fromOSVersionString(final String version) {
        for (LinuxVersion linuxVersion : values()) {
            if (linuxVersion.ubuntuVersion != null && linuxVersion.ubuntuVersion.equals(version)) {
                return linuxVersion;
            }
        }
        return UNKNOWN;
    }
}
