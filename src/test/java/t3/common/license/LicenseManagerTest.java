/*
 * Tests LicenseManager together with the LicenseState it feeds: a start with no stored license,
 * the refusal of malformed or unverifiable keys, and how an unreadable stored entry ranks. The
 * test key is two Base64 parts, the license fields and a signature, joined by a dot. The third
 * test writes to the real PreferencesStore and then clears every store with resetEverything.
 */
package t3.common.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

import app.utils.Edition;
import app.utils.Feature;
import app.utils.LicenseState;
import t3.common.license.store.PreferencesStore;

class LicenseManagerTest {

    /**
     * Encodes the UTF-8 bytes of the text as standard Base64.
     */
    private static String encode(final String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void startWithNoLicenseAndRefusingServerRunsAsFreeEdition() {
        // The shared instance is initialized and offered a trial before LicenseState is refreshed,
        // so the state checked below reflects both steps.
        final LicenseManager licenseManager = LicenseManager.getInstance();
        licenseManager.initializeLicense();
        licenseManager.activateTrialIfAllowed();
        LicenseState.refresh();

        assertSame(License.NONE, LicenseState.getLicense());
        assertSame(License.NONE, licenseManager.getTrialLicense());
        assertFalse(licenseManager.isEnterpriseEntitled());
        assertEquals(Edition.FREE, LicenseState.getInstance().getEdition());
        assertTrue(LicenseState.getInstance().isUnlicensed());
        // In the free edition INTELLISHELL is still present, while TASKS is unavailable and
        // SQL_MIGRATION is not allowed.
        assertTrue(LicenseState.hasFeature(Feature.INTELLISHELL));
        assertFalse(LicenseState.isAvailable(Feature.TASKS));
        assertFalse(LicenseState.isAllowed(Feature.SQL_MIGRATION));
    }

    @Test
    void badKeysAreRefusedAndNothingIsStored() {
        final LicenseManager licenseManager = new LicenseManager();
        // Text without the key's shape is rejected as malformed, whereas the well-formed key below
        // fails verification with its own message.
        final IllegalArgumentException malformed =
                assertThrows(IllegalArgumentException.class, () -> licenseManager.installKey("not a key"));
        assertEquals("The license key is malformed.", malformed.getMessage());

        // well formed, but not signed by the maker's key
        final String unsigned = encode("edition=ENTERPRISE\nlicensee=Someone\n") + "." + encode("signature");
        assertFalse(licenseManager.isKeyValid(unsigned));
        assertEquals("The license key could not be verified.",
                licenseManager.findLicenseForKey(unsigned).getStatus().getMessage());
        assertThrows(IllegalArgumentException.class, () -> licenseManager.installKey(unsigned));

        // Neither refusal left anything in the store.
        assertFalse(licenseManager.hasStoredLicense());
        assertSame(License.NONE, licenseManager.getLocalLicense());
    }

    @Test
    void aNoneLicenseRanksBeforeAnInvalidOneAndResetEverythingClearsTheStores() throws Exception {
        // Unparsable text is stored under license_v2; the manager counts it as a stored license,
        // yet its active license is NONE.
        new PreferencesStore(false).write("license_v2", "garbage");
        final LicenseManager licenseManager = new LicenseManager();
        assertTrue(licenseManager.hasStoredLicense());
        assertSame(License.NONE, licenseManager.getActiveLicense());

        LicenseManager.resetEverything();

        // After resetEverything a newly built manager no longer finds a stored license.
        assertFalse(new LicenseManager().hasStoredLicense());
    }
}
