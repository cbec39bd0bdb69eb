/*
 * Gathers every license source and picks one license to report through pickBestLicense. The
 * sources are the trial store, a shared local key store, one EditionLicense each for ENTERPRISE,
 * PRO and CORE, and the server and robo stores. Getters build candidate lists and rank them. The
 * enterprise EditionLicense drives trial installation, reactivation, expiry and the enabled state,
 * and each step that changes the trial refreshes the trial store afterwards. A process-wide
 * instance comes from getInstance, but several methods build fresh managers, and each construction
 * tries to install a key supplied by policy.
 */
package t3.common.license;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import app.utils.Edition;
import app.utils.FeatureFlag;
import app.utils.OrderingUtils;
import t3.utils.connman.version.Version;
import t3.common.license.local.LocalLicenseStore;
import t3.common.license.trial.TrialLicenseStore;
import t3.common.license.server.ServerLicenseStore;
import t3.common.license.robo.RoboLicenseStore;
import t3.common.license.remote.SubscriptionLicense;
import t3.common.license.server.ServerLicense;
import t3.common.license.trial.CommercialLicense;
import t3.common.license.local.LocalLicense;

import static app.utils.Edition.CORE;
import static app.utils.Edition.ENTERPRISE;
import static app.utils.Edition.FREE;
import static app.utils.Edition.PRO;
import static app.utils.Edition.PROFESSIONAL;
import static app.utils.Edition.ROBO;

public class LicenseManager {

    /**
     * Captured once when the class loads and shared by every manager built with the no-argument
     * constructor.
     */
    private static final LicenseContext defaultContext = LicenseContext.getDefault();

    private static LicenseManager instance;

    private final ImmutableList<EditionLicense> editionLicenses;

    private final LicenseContext context;
    private final LocalLicenseStore localStore;
    private final TrialLicenseStore trialStore;
    private final ServerLicenseStore serverStore;
    private final RoboLicenseStore roboStore;

    public LicenseManager() {
        this(defaultContext);
    }

    public LicenseManager(LicenseContext context) {
        this.context = context;
        // getEditionLicense depends on this order: ENTERPRISE at index 0, PRO at 1, CORE at 2.
        this.editionLicenses = ImmutableList.of(new EditionLicense(ENTERPRISE, context), new EditionLicense(PRO, context), new EditionLicense(CORE, context));
        this.localStore = new LocalLicenseStore(context, "license_v2");
        this.trialStore = TrialLicenseStore.getInstance();
        this.serverStore = ServerLicenseStore.getInstance();
        this.roboStore = RoboLicenseStore.getInstance();

        // Runs on every construction, including the temporary managers built in resetEverything,
        // checkEnterpriseOnStartup and initializeLicense.
        loadRandomStrings();
    }

    /**
     * A null key means nothing to install. An install failure is logged and swallowed, so a bad
     * key does not stop construction.
     */
    private void loadRandomStrings() {
        final String key = RandomStringLoader.loadRandomString();

        if (key == null) {
            return;
        }

        try {
            localStore.installKey(key);
        } catch (Exception e) {
            Logger.warn("Failed to load random string");
        }
    }

    /**
     * Created lazily on first use; synchronized so concurrent first calls share one instance.
     */
    public static synchronized LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    /** The licence in use. */
    public License getLicense() {
        return getActiveLicense();
    }

    /**
     * With the ROBO flag on, both halves of the pair are the robo license. Otherwise the active
     * half also weighs each edition's remote license, which the effective half does not.
     */
    public LicensePair getLicensePair() {
        if (FeatureFlag.ROBO.isEnabled()) {
            License license = RoboLicenseStore.getInstance().getLicense();
            return new LicensePair(license, license);
        }

        final License activeLicense = getActiveLicense();
        final License effectiveLicense = getEffectiveLicense();

        return new LicensePair(activeLicense, effectiveLicense);
    }

    /**
     * With ROBO on, only the robo license is a candidate. Otherwise the candidates are trial,
     * shared local, each edition's merged local/remote choice, and server, in that order.
     */
    public License getActiveLicense() {
        final List<License> licenses = new ArrayList<>();

        if (FeatureFlag.ROBO.isEnabled()) {
            licenses.add(RoboLicenseStore.getInstance().getLicense());
            return pickBestLicense(licenses);
        }

        licenses.add(trialStore.getLicense());
        licenses.add(localStore.getLicense());
        licenses.addAll(editionLicenses.stream().map(EditionLicense::getActiveLicense).collect(Collectors.toList()));
        licenses.add(serverStore.getLicense());

        return pickBestLicense(licenses);
    }

    public License getTrialLicense() {
        return trialStore.getLicense();
    }

    /**
     * Local candidates come from getLocalLicense, so edition-specific local stores count here but
     * edition remote stores do not.
     */
    public License getEffectiveLicense() {
        final List<License> licenses = new ArrayList<>();

        licenses.add(trialStore.getLicense());
        licenses.add(getLocalLicense());
        licenses.add(serverStore.getLicense());

        return pickBestLicense(licenses);
    }

    public License getLocalLicense() {
        final List<License> licenses = new ArrayList<>();

        licenses.add(localStore.getLicense());
        licenses.addAll(editionLicenses.stream().map(EditionLicense::getLocalLicense).collect(Collectors.toList()));

        return pickBestLicense(licenses);
    }

    public boolean hasLocalLicense() {
        return localStore.hasLicense();
    }

    public boolean isKeyValid(final String key) {
        return localStore.isValidKey(key);
    }

    public License getEnterpriseLicense() {
        return getEditionLicense(ENTERPRISE).getRemoteLicense();
    }

    public License getServerLicense() {
        return serverStore.getLicense();
    }

    /**
     * Available only when the enterprise remote license is none and not marked tampered; the &&
     * means the NoLicense cast runs only after isNone has returned true.
     */
    public boolean isInitialTrialAvailable() {
        final License existingLicense = getEnterpriseLicense();
        return existingLicense.isNone() && !((NoLicense) existingLicense).isTampered();
    }

    public static final Version cutoffVersion = Version.of(2023, 6);

    /**
     * Contexts older than 2023.6 always get false. A license that is not a subscription gets true.
     * A subscription gets true only when isFromOlderVersion reports it as older than the context
     * version, so a subscription from the same version blocks reactivation.
     */
    public boolean isTrialReactivatable() {
        final License existingLicense = getEnterpriseLicense();
        if(!context.getVersion().isAtLeast(cutoffVersion)) {
            return false; // on older versions the old trial period is not reactivatable
        } else if(!(existingLicense instanceof SubscriptionLicense)) {
            return true;
        } else {
            if (((SubscriptionLicense) existingLicense).isFromOlderVersion(context.getVersion())) {
                return true;
            }

            return false;
        }
    }

    /**
     * Only subscriptions can count as expiring, and only when they expire soon and do not renew
     * automatically.
     */
    public boolean isSubscriptionExpiring() {
        final License enterpriseEditionLicense = getEnterpriseLicense();
        if (enterpriseEditionLicense instanceof SubscriptionLicense) {
            final SubscriptionLicense sl = (SubscriptionLicense) enterpriseEditionLicense;
            return sl.isExpiringSoon() && !sl.isAutoRenewing();
        }
        return false;
    }

    /**
     * A valid subscription grants entitlement even if its editions do not include ENTERPRISE; any
     * other license must be valid and cover ENTERPRISE.
     */
    public boolean isEnterpriseEntitled() {
        final License activeLicense = getActiveLicense();

        if (!activeLicense.getStatus().isValid()) return false;

        if (activeLicense.isSubscription()) return true;

        if (activeLicense.getEditions().contains(ENTERPRISE)) return true;

        return false;
    }

    /**
     * Nothing happens when already entitled; an available initial trial takes precedence over
     * reactivation.
     */
    public void activateTrialIfAllowed() {
        if(!isEnterpriseEntitled()) {
            if (isInitialTrialAvailable()) {
                installInitialTrial();
            } else if (isTrialReactivatable()) {
                reactivateTrial();
            }
        }
    }

    // valid licenses first, then none, then near expiry, then the rest; ties go by edition value, then by license type
    private License pickBestLicense(final Collection<License> licenses) {
        final Comparator<License> priority = Comparator.comparingInt(
                (License license) -> {
                    if(license.getStatus().isValid()) {
                        return 0;
                    } else if(license.isNone()) {
                        return 1;
                    } else if(license.getStatus().isNearExpiry()) {
                        return 2;
                    } else {
                        return 3;
                    }
                }
        );
        final Comparator<License> edition = Comparator.comparing(
                License::getEdition,
                OrderingUtils.explicitOrder(new Edition[]{ENTERPRISE, PROFESSIONAL, PRO, CORE, FREE, ROBO})
        );
        // Compares the exact runtime class against the listed order.
        final Comparator<License> type = Comparator.comparing(
                license -> license.getClass(),
                OrderingUtils.explicitOrder(new Class<?>[]{CommercialLicense.class, LocalLicense.class, SubscriptionLicense.class, ServerLicense.class, RoboLicense.class, NoLicense.class})
        );

        // Example: a valid CORE license beats an invalid ENTERPRISE one, because priority 0 comes
        // before 3 whatever the edition. Two valid ENTERPRISE licenses, one a CommercialLicense
        // and one a SubscriptionLicense, are then split by type, and the CommercialLicense wins.
        // An empty collection gives License.NONE.
        return licenses.stream().min(priority.thenComparing(edition).thenComparing(type)).orElse(License.NONE);
    }

    public void installKey(final String key) {
        localStore.installKey(key);
    }

    /**
     * Any edition other than these three, such as PROFESSIONAL, FREE or ROBO, yields null; the
     * calls in this class pass only ENTERPRISE.
     */
    private EditionLicense getEditionLicense(final Edition edition) {
        switch (edition) {
            case ENTERPRISE:
                return editionLicenses.get(0);
            case PRO:
                return editionLicenses.get(1);
            case CORE:
                return editionLicenses.get(2);
            default:
                return null;
        }
    }

    /**
     * Availability is checked again here, so a direct call cannot install a trial over an existing
     * enterprise license. On success the tampered flag is passed on, the trial store is refreshed
     * and true is returned; a refusal or any exception is logged and gives false.
     */
    public boolean installInitialTrial() {
        try {
            final License enterpriseEditionLicense = getEnterpriseLicense();

            if (isInitialTrialAvailable()) {
                getEditionLicense(ENTERPRISE).setActivated(((NoLicense) enterpriseEditionLicense).isTampered());
                trialStore.refresh();
                return true;
            }

            Logger.error("Initial trial license cannot be installed; the user has used some kind of trial already.");
        } catch (Exception e) {
            Logger.error(e, "Unable to install initial trial license.");
        }

        return false;
    }

    /**
     * Applies the same cutoff and subscription rules as isTrialReactivatable; on success the
     * enterprise remote trial is reset and the trial store refreshed, otherwise the result is
     * false after logging.
     */
    public boolean reactivateTrial() {
        try {
            if (isTrialReactivatable()) {
                getEditionLicense(ENTERPRISE).resetTrial();
                trialStore.refresh();
                return true;
            }
            Logger.error("Reactivated trial license cannot be installed; a previous trial has been used already in the same .y version.");
        } catch (Exception e) {
            Logger.error(e, "Unable to install reactivated trial license.");
        }

        return false;
    }


    /**
     * Local stores are reset first, then the trial state is persisted, then each edition's local
     * and remote stores are reset.
     */
    public void reset() {
        resetLocalStores();
        persistTrialState();
        editionLicenses.forEach(EditionLicense::reset);
    }

    /**
     * Resets a fresh default-context manager, then sweeps every edition and version combination
     * through EditionLicense.resetAll.
     */
    public static void resetEverything() {
        final LicenseManager licenseManager = new LicenseManager();

        licenseManager.reset();
        EditionLicense.resetAll();
    }

    /**
     * The enterprise license is read through a separately built manager, but installInitialTrial
     * runs on this one. After any trial install the remote license is read again, so a newly
     * created subscription can be initialized in the same call. All exceptions are logged.
     */
    public void checkEnterpriseOnStartup() {
        final LicenseManager licenseManager = new LicenseManager();
        final EditionLicense editionLicense = licenseManager.getEditionLicense(ENTERPRISE);

        try {
            License remoteLicense = editionLicense.getRemoteLicense();

            if(remoteLicense.isNone()) {
                //enterprise trial if necessary
                installInitialTrial();
                remoteLicense = editionLicense.getRemoteLicense();
            }

            //if subscription initialize it if necessary
            if(remoteLicense.isSubscription() && ((SubscriptionLicense) remoteLicense).needsInitialization()) {
                editionLicense.getRemoteStore().initialize();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * After the startup check, a reactivation attempt is made and the enterprise remote store is
     * initialized. The second initialize runs even if the first block threw, and exceptions from
     * both blocks are ignored.
     */
    public void initializeLicense() {
        checkEnterpriseOnStartup();

        final LicenseManager licenseManager = new LicenseManager();
        final EditionLicense editionLicense = licenseManager.getEditionLicense(ENTERPRISE);

        //initialize license
        try {
            reactivateTrial();
            editionLicense.getRemoteStore().initialize();
        } catch (Exception e) { }
        try {
            editionLicense.getRemoteStore().initialize();
        } catch (Exception e) { }
    }

    /**
     * Compares by reference against the NONE singleton.
     */
    public boolean hasStoredLicense() {
        return localStore.getStoredLicense() != License.NONE;
    }

    /**
     * Keys are parsed for each edition from most to least valuable, using the default context, and
     * the first valid result wins. Otherwise the first result that is not the NONE instance is
     * kept. Example: ENTERPRISE parses to NONE and PRO to an expired license, and nothing later is
     * valid, so the expired PRO license is returned.
     */
    public License findLicenseForKey(final String key) {
        License fallback = License.NONE;

        for(Edition edition: Edition.valuesOrderedFromMostToLeastValuable()) {
            final EditionLicense el = new EditionLicense(edition);
            final License license = el.getLocalStore().parseKey(key);

            if(license.getStatus().isValid()) {
                return license;
            } else if(fallback == License.NONE) {
                fallback = license;
            }
        }

        return fallback;
    }

    //reset the local store, and also the edition-specific local stores if it held no license
    public void resetLocalStores() {
        // If reading the license throws, the flag stays false, so the edition stores are kept.
        boolean reset = false;

        try {
            reset = localStore.getLicense().isNone();
        } catch (Exception e) {
            Logger.error(e);
        }

        // The shared local store is reset whether or not the read above succeeded.
        localStore.reset();

        if(reset){
            editionLicenses.forEach(editionLicense -> editionLicense.getLocalStore().reset());
        }
    }

    public void persistTrialState() {
        trialStore.persistState();
    }

    public boolean isEnterpriseExpired() {
        return getEditionLicense(ENTERPRISE).isExpired();
    }

    public boolean isEnterpriseNearExpiry() {
        return getEditionLicense(ENTERPRISE).isNearExpiry();
    }

    /**
     * The trial store is refreshed so later reads see the new enabled state.
     */
    public void setEnterpriseEnabled(boolean enabled) {
        getEditionLicense(ENTERPRISE).setEnabled(enabled);
        trialStore.refresh();
    }
}
