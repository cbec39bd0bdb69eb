package app.utils;

/**
 * The program's name as the licence gives it, for messages.
 */
public final class LicensingUtils {

    private LicensingUtils() {
    }

    public static String getProductName() {
        // This is the same fixed name as LicenseState.getName; no licence is read.
        return LicenseState.getAppName();
    }
}
