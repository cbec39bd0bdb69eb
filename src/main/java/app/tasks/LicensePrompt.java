package app.tasks;

import org.eclipse.swt.widgets.Shell;

import app.utils.Feature;
import app.utils.LicenseState;

/**
 * The licence prompt of data masking tasks: needed when the edition lacks data masking.
 */
final class LicensePrompt {

    private LicensePrompt() {
    }

    static boolean isRequired() {
        // Required exactly when the licence lacks data masking.
        return !LicenseState.hasFeature(Feature.DATA_MASKING);
    }

    /** Tells the user from which edition data masking is available. */
    static void show(Shell shell) {
        // Tells the user from which edition data masking is available.
        LicenseState.checkFeature(shell, Feature.DATA_MASKING);
    }
}
