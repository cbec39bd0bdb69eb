package app.utils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import t3.common.license.License;
import t3.common.license.LicenseManager;
import t3.eldanex.mongodb.app.LicenseChangeNotifier;

/**
 * The licence and edition that the program runs with, as the rest of the program asks for them.
 * A valid licence gives its edition; without one the program runs as the Free edition.
 */
public final class LicenseState {

    private static final String NAME = "Orbis Workbench";

    /**
     * Holds License.NONE until refresh runs. It is volatile so that a refresh on one thread is
     * seen by readers on other threads.
     */
    private static volatile LicenseState current = new LicenseState(License.NONE);

    private final License license;
    private final Edition edition;

    private LicenseState(final License license) {
        this.license = license;
        // An invalid licence is kept but runs as Free, so both isUnlicensed and isFree are true
        // for it.
        this.edition = license.getStatus().isValid() ? license.getEdition() : Edition.FREE;
    }

    /** Decides the licence again from the licence stores. */
    public static void refresh() {
        // The whole state is swapped at once, so a reader sees either the old licence and edition
        // or the new ones, never a mix.
        current = new LicenseState(LicenseManager.getInstance().getLicensePair().getActiveLicense());
    }

    public static LicenseState getInstance() {
        return current;
    }

    public static LicenseState getState() {
        return getInstance();
    }

    public static License getLicense() {
        return getInstance().license;
    }

    /** The licence in use. */
    public static License current() {
        return getLicense();
    }

    public static LicenseChangeNotifier notifier() {
        return LicenseChangeNotifier.getInstance();
    }

    /** The program's name. */
    public static String getName() {
        return NAME;
    }

    public static String getAppName() {
        return getName();
    }

    public static String getProductName() {
        return getName();
    }

    public Edition getEdition() {
        return edition;
    }

    public boolean isFree() {
        return edition == Edition.FREE;
    }

    public boolean isSubscription() {
        // This is read from the licence, not the edition, so it does not depend on the licence
        // being valid.
        return license.isSubscription();
    }

    /** What the running edition holds; the same state. */
    public static LicenseState getEditionInfo() {
        return getInstance();
    }

    /** Whether the running edition leaves out the maker's update service (the community edition). */
    public boolean isNotInEdition() {
        return edition == Edition.ROBO;
    }

    /** Whether the running edition leaves out the AI helper (its settings are then switched off). */
    public boolean isRestricted() {
        return !edition.hasFeature(Feature.AI_HELPER);
    }

    public boolean isUnlicensed() {
        return !license.getStatus().isValid();
    }

    public static boolean hasFeature(final Feature feature) {
        // Each call reads the current state again, so a refresh between two calls can change the
        // answer.
        return getInstance().edition.hasFeature(feature);
    }

    public static boolean isAvailable(final Feature feature) {
        return hasFeature(feature);
    }

    public static boolean isAllowed(final Feature feature) {
        return hasFeature(feature);
    }

    /**
     * Whether the feature may be used; when not, tells the user from which edition it is
     * available.
     */
    public static boolean checkFeature(final Shell shell, final Feature feature) {
        if (hasFeature(feature)) {
            return true;
        }
        // The information dialog blocks until the user closes it, and only then is false returned.
        MessageDialog.openInformation(shell, getProductName(), "This feature is available from "
                + feature.minimumEnablingEdition().getFullAppName() + ".");
        return false;
    }

    public static boolean isAllowed(final Shell shell, final Feature feature) {
        return checkFeature(shell, feature);
    }

    public static boolean isFeatureAllowed(final Shell shell, final Feature feature) {
        return checkFeature(shell, feature);
    }
}
