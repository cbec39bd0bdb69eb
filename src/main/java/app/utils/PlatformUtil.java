/*
 * Classifies the running operating system and its version for the rest of the program. get()
 * detects the OS from the os.name property on first call, caches it in static fields, then
 * determines and logs the version; the isWindows, isMac, isLinux and isOther checks go through
 * get(). The version and full name stay null until get() has run, so getVersion, getFullName and
 * the release checks such as isUbuntu20_04 return null or false if nothing has called get() yet.
 */
package app.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.pmw.tinylog.Logger;

import t3.utils.os.LinuxVersion;
import t3.utils.os.MacVersion;
import t3.utils.os.OsVersion;
import t3.utils.os.WindowsVersion;

public enum PlatformUtil {
    WINDOWS,
    MAC,
    LINUX,
    OTHER;

    private static String osFullName;
    private static PlatformUtil operatingSystem;
    private static OsVersion osVersion;

    public static PlatformUtil get() {
        if (operatingSystem == null) {
            osFullName = System.getProperty("os.name", "generic").toLowerCase();
            // Order matters: "darwin" contains "win", so the macOS test must run before the
            // Windows test.
            if (osFullName.contains("mac") || osFullName.contains("darwin")) {
                operatingSystem = MAC;
            } else if (osFullName.contains("win")) {
                operatingSystem = WINDOWS;
            } else if (osFullName.contains("nux")) {
                operatingSystem = LINUX;
            } else {
                operatingSystem = OTHER;
            }

            // Must follow the assignment above, because determineOSVersion branches on
            // operatingSystem.
            determineOSVersion();
        }

        return operatingSystem;
    }

    public static boolean isArmMacOs() {
        // Same architecture test as isAarch64, restricted to macOS.
        return isMac() && System.getProperty("os.arch").equals("aarch64");
    }
    
    public OsVersion getVersion() {
        return osVersion;
    }

    public static boolean isWindows() {
        return WINDOWS.equals(get());
    }

    public static boolean isMac() {
        return MAC.equals(get());
    }

    public static boolean isAarch64() {
        return System.getProperty("os.arch").equals("aarch64");
    }

    public static boolean isLinux() {
        return LINUX.equals(get());
    }

    public static boolean isOther(){ 
      return OTHER.equals( get() );
    } 

    public static String getFullName() {
        return osFullName;
    }

    public static String getComputerName() {
        // Returns null when the chosen environment variable is not set.
        return System.getenv(isWindows() ? "COMPUTERNAME" : "HOSTNAME");
    }

    private static void determineOSVersion() {
        // os.version serves as the fallback string handed to the per-OS parsers.
        String windowingSubsystem = System.getProperty("os.version");

        if (LINUX.equals(operatingSystem)) {
            // For Linux and macOS a process-based lookup is tried first, and os.version is parsed
            // only when that yields UNKNOWN.
            osVersion = LinuxVersion.getVersionFromProcess();
            if (LinuxVersion.UNKNOWN.equals(osVersion)) {
                osVersion = LinuxVersion.fromOSVersionString(windowingSubsystem);
            }
        } else if (MAC.equals(operatingSystem)) {
            osVersion = MacVersion.getVersionFromProcess();
            if (MacVersion.UNKNOWN.equals(osVersion)) {
                osVersion = MacVersion.fromOSVersionString(windowingSubsystem);
            }
        } else if (WINDOWS.equals(operatingSystem)) {
            osVersion = WindowsVersion.fromOSVersionString(windowingSubsystem, osFullName);
        } else {
            // For OTHER, osVersion stays null, which getOSInfoText handles with "unknown".
            Logger.warn("OS name is not known. OS Version is : " + windowingSubsystem);
        }

        // getOSInfoText calls isOther, which calls get; that re-entry does not detect again
        // because operatingSystem is already set.
        Logger.info("Detected OS: " + getOSInfoText());
    }

    public static String getOSInfoText() {
      if( isOther() ){
        return "Unknown OS with version: " + ( osVersion == null ? "unknown" : osVersion.getVersionName() );
      }
      else{
        return osVersion.getOSInfo();
      }
    }

    public static boolean isUbuntu20_04() {
        if (osVersion instanceof LinuxVersion) {
            return LinuxVersion.UBUNTU20_04.equals(osVersion);
        }
        return false;
    }

    public static boolean isUbuntu22_04() {
        if (osVersion instanceof LinuxVersion) {
            return LinuxVersion.UBUNTU22_04.equals(osVersion);
        }
        return false;
    }

    public static boolean isUbuntuWayland() {

        // The environment variable is read first; when it is absent, a shell is spawned to echo
        // it, and the first line of its output is used.
        String XDG_SESSION_TYPE = System.getenv("XDG_SESSION_TYPE");

        if (XDG_SESSION_TYPE == null) {
            try {
                String[] command =
                        {
                                "sh",
                                "-c",
                                "echo $XDG_SESSION_TYPE"
                        };
                Process process = Runtime.getRuntime().exec(command);
                BufferedReader sessionType = new BufferedReader(new InputStreamReader(process.getInputStream()));

                XDG_SESSION_TYPE = sessionType.readLine();

            } catch (IOException e) {
                Logger.warn(e, "Cannot run run command to get Ubuntu windowing system");
            }
        }

        // Only a value containing "wayland" counts; null, any other value, or an IOException
        // yields false. The OS itself is not checked here.
        return (XDG_SESSION_TYPE != null)
                && XDG_SESSION_TYPE.contains("wayland");
    }

    public static boolean isMacOsMonterey() {
        if( osVersion instanceof MacVersion ){
          return MacVersion.MONTEREY.equals(osVersion);
        }
        return false;
    }

    public static boolean isMacOsVentura() {
        if( osVersion instanceof MacVersion ){
          return MacVersion.VENTURA.equals(osVersion);
        }
        return false;
    }

    public static boolean isMacOsSonoma() {
        if( osVersion instanceof MacVersion ){
          return MacVersion.SONOMA.equals(osVersion);
        }
        return false;
    }

    /**
     * UNKNOWN counts as Catalina or earlier, so an undetected macOS version takes this path.
     */
    public static boolean isMacCatalinaOrEarlier() {
      if( osVersion instanceof MacVersion ){
          return MacVersion.CATALINA.equals(osVersion)
              || MacVersion.MOJAVE.equals(osVersion)
              || MacVersion.HIGH_SIERRA.equals(osVersion)
              || MacVersion.SIERRA.equals(osVersion)
			  || MacVersion.UNKNOWN.equals(osVersion);
      }
      return false;
  }

}
