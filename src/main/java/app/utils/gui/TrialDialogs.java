package app.utils.gui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import app.utils.LicenseFeature;
import app.utils.LicenseState;

/**
 * Tells the user that a feature is not in the licence. No trial is offered: the licence in force
 * stays as it is.
 */
public final class TrialDialogs {

    /**
     * Static helpers only; never instantiated.
     */
    private TrialDialogs() {
    }

    /** Tells from which edition the feature is available; always ends {@link TrialDialogResult#CLOSED}. */
    public static TrialDialogResult showFeatureDialog(Shell shell, LicenseFeature feature) {
        // Information only, with no choice offered, so the caller always gets CLOSED and the
        // licence is left untouched.
        MessageDialog.openInformation(shell, LicenseState.getProductName(),
                "Your licence does not include this feature. It is available from "
                        + feature.getFeature().minimumEnablingEdition().getFullAppName() + ".");
        return TrialDialogResult.CLOSED;
    }
}
