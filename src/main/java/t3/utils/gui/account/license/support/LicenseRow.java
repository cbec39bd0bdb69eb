/*
 * Builds one licence entry through the static create factory: a single-column composite with the
 * bold display name, a wrapping info line and a wrapping status message. Only a LocalLicense gets
 * a removal link. Confirming that link's dialog resets the local licence stores through
 * LicenseManager and then runs onChanged, so the owner can rebuild the list. The private
 * constructor leaves create as the only way to make a row.
 */
package t3.utils.gui.account.license.support;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.common.license.License;
import t3.common.license.LicenseManager;
import t3.common.license.local.LocalLicense;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

/**
 * One licence in the profile page's list: its name, what it covers and its status; a legacy key
 * can be removed, after which the list is told to reload.
 */
public final class LicenseRow extends Composite {

    private LicenseRow(final Composite parent) {
        super(parent, SWT.NONE);
    }

    public static LicenseRow create(final Composite parent, final License license, final Runnable onChanged) {
        final LicenseRow row = new LicenseRow(parent);
        // With a single column, each label sits on its own line, stacked top to bottom.
        row.setLayout(GridLayoutBuilder.create().margins(0, 3).spacing(0, 2).build());
        row.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        final Label name = new Label(row, SWT.NONE);
        name.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        name.setText(license.getDisplayName());
        new Label(row, SWT.WRAP).setText(license.getDisplayInfoString());
        new Label(row, SWT.WRAP).setText(license.getStatus().getMessage());
        if (license instanceof LocalLicense) {
            final Link remove = new Link(row, SWT.NONE);
            remove.setText("<a>Remove this license</a>");
            remove.addListener(SWT.Selection, e -> {
                if (MessageDialogs.confirm(row.getShell(), "Remove License", "Remove the license " + license.getDisplayName() + " from this computer?")) {
                    // The call takes no argument naming this licence; the display name only
                    // appears in the prompt.
                    LicenseManager.getInstance().resetLocalStores();
                    // onChanged runs only after a confirmed removal, so cancelling leaves the list
                    // as it is.
                    onChanged.run();
                }
            });
        }
        return row;
    }
}
