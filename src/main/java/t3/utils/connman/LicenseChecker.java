package t3.utils.connman;

import app.utils.LicenseFeature;
import app.utils.LicenseState;

/**
 * Asks the licence in force ({@link LicenseState}) about licence features of the connection code.
 */
public final class LicenseChecker {

    private LicenseChecker() {
    }

    /** Whether the running edition holds the feature. */
    public static boolean hasFeature(LicenseFeature feature) {
        // LicenseState gets the feature's key from getFeature, not the enum constant itself.
        return LicenseState.hasFeature(feature.getFeature());
    }

    /** The program's name. */
    public static String getName() {
        return LicenseState.getName();
    }
}
