package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;

import app.utils.Feature;
import app.utils.LicenseState;

/**
 * A menu item for a licensed feature. It is shown in every edition; selecting it runs its action
 * only when the licence includes the feature, and otherwise tells the user from which edition the
 * feature is available.
 */
public class FeatureMenuItem extends TextMenuItem {

    private final Feature feature;

    public FeatureMenuItem(final Menu parent, final int style, final Feature feature, final Runnable action) {
        super(parent, style);
        this.feature = feature;
        // The licence is checked on each selection, so the item stays shown and enabled in every
        // edition.
        addListener(SWT.Selection, event -> {
            if (LicenseState.checkFeature(getParent().getShell(), feature)) {
                action.run();
            }
        });
    }

    public Feature getFeature() {
        return feature;
    }
}
