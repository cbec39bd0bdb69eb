package t3.utils.os;

/**
 * The Windows releases that the program tells apart.
 */
public enum WindowsVersion implements OsVersion {
    UNKNOWN("Windows"),
    WINDOWS_10("Windows 10"),
    WINDOWS_11("Windows 11");

    private final String versionName;

    WindowsVersion(final String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    /** The release that the os.version and os.name system properties give. */
    public static WindowsVersion fromOSVersionString(final String version, final String fullName) {
        // Windows 11 is tested first; "11" anywhere in the name counts.
        if (fullName != null && fullName.contains("11")) {
            return WINDOWS_11;
        }
        // && binds before ||: a name containing "10", or the version "10.0" with any name, gives
        // WINDOWS_10.
        if (fullName != null && fullName.contains("10") || "10.0".equals(version)) {
            return WINDOWS_10;
        }
        return UNKNOWN;
    }
}
