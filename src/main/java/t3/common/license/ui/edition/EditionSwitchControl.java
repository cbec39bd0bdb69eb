package t3.common.license.ui.edition;

import org.eclipse.swt.widgets.Composite;

/**
 * The title bar of an edition box (a composite that takes the bar's background).
 */
class EditionSwitchControl extends Composite {

    EditionSwitchControl(final Composite parent, final int style) {
        super(parent, style);
        // INHERIT_FORCE makes children draw with this bar's background.
        setBackgroundMode(org.eclipse.swt.SWT.INHERIT_FORCE);
    }
}
