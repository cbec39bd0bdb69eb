package t3.utils.os;

/**
 * The version of the operating system that the program runs on.
 */
public interface OsVersion {

    /** The version's name, for example "Ubuntu 22.04" or "macOS Sonoma". */
    String getVersionName();

    /** The text that the log and the about box give for the system. */
    default String getOSInfo() {
        // A missing system property shows as "null" in the text.
        return getVersionName() + " (" + System.getProperty("os.name") + " " + System.getProperty("os.version") + ", "
                + System.getProperty("os.arch") + ")";
    }
}
