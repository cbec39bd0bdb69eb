package t3.utils.connman;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Makes the read-only combo of the folders a query can be saved in; its tooltip tells when only
 * team-shared folders are allowed (the flag the dialog keeps up to date).
 */
public class LocationSelector {

    private final Composite parent;
    /**
     * Shared with the dialog, which may change it at any time; it is read again on every
     * selection.
     */
    private final AtomicBoolean sharingRestricted;

    public LocationSelector(final Composite parent, final AtomicBoolean sharingRestricted) {
        this.parent = parent;
        this.sharingRestricted = sharingRestricted;
    }

    public Combo createCombo() {
        // READ_ONLY lets the user pick only a listed folder; no folder name can be typed.
        final Combo combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The tooltip changes only when an item is picked; null removes it.
        combo.addListener(SWT.Selection, e -> combo.setToolTipText(sharingRestricted.get() ? "Queries can only be saved in shared folders." : null));
        return combo;
    }
}
