package t3.common.license.robo;

import t3.common.license.License;
import t3.common.license.RoboLicense;

/**
 * The only licence source of the ROBO build: the community licence.
 */
public final class RoboLicenseStore {

    private static final RoboLicenseStore INSTANCE = new RoboLicenseStore();

    private RoboLicenseStore() {
    }

    public static RoboLicenseStore getInstance() {
        return INSTANCE;
    }

    public License getLicense() {
        // Always the same community licence; nothing is read from the stores or a server.
        return RoboLicense.INSTANCE;
    }
}
