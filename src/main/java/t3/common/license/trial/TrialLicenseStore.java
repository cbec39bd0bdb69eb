package t3.common.license.trial;

import java.io.IOException;

import org.pmw.tinylog.Logger;

import app.utils.Edition;
import t3.common.license.EditionLicense;
import t3.common.license.License;
import t3.common.license.store.ReadWriteStore;
import t3.common.license.store.SettingsStores;

/**
 * The Enterprise trial that the licence server granted, and the record that a trial was used,
 * kept in every settings store so that it outlives a reset.
 */
public final class TrialLicenseStore {

    /**
     * Each settings store keeps under this key either "none" or the name of the trial that was
     * granted.
     */
    static final String STATE_PATH = "trial_state";

    private static final TrialLicenseStore INSTANCE = new TrialLicenseStore();

    private License license;

    private TrialLicenseStore() {
    }

    public static TrialLicenseStore getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the server only on the first call; later calls reuse the answer until refresh() runs.
     */
    public synchronized License getLicense() {
        if (license == null) {
            refresh();
        }
        return license;
    }

    /** Reads the trial again from the licence server. */
    public synchronized void refresh() {
        final License remote = new EditionLicense(Edition.ENTERPRISE).getRemoteLicense();
        // Anything that is not a trial becomes License.NONE, so a paid licence is never held here.
        license = remote.isTrial() ? remote : License.NONE;
    }

    /** Records in each settings store whether a trial was had, and which. */
    public void persistState() {
        final License trial = getLicense();
        for (ReadWriteStore store : SettingsStores.storesFor(Edition.ENTERPRISE)) {
            try {
                if (trial.isNone()) {
                    // "none" goes only where nothing is recorded yet, so it never overwrites the
                    // name of an earlier trial.
                    if (store.read(STATE_PATH) == null) {
                        store.write(STATE_PATH, "none");
                    }
                } else {
                    store.write(STATE_PATH, trial.getName());
                }
            } catch (IOException e) {
                // A failing store is logged and skipped; the remaining stores are still written.
                Logger.warn(e, "Unable to keep the trial state in " + store);
            }
        }
    }
}
