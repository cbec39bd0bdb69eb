package t3.utils.export.widgets;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

import app.utils.Edition;
import app.utils.LicenseState;

/**
 * "Upgrade to ..." link shown to Free users. A click tells which editions have more, then runs the
 * given action (which re-reads the licence state, e.g. by rebuilding the page).
 */
public class UpgradeLink {
    private final Link link;

    public UpgradeLink(Composite parent, String what, Runnable onLicenseChecked) {
        link = new Link(parent, SWT.WRAP);
        // The anchor makes only "Upgrade" clickable.
        link.setText("<a>Upgrade</a> to " + what);
        link.addListener(SWT.Selection, e -> {
            MessageDialog.openInformation(link.getShell(), LicenseState.getProductName(),
                    "Upgrade to " + Edition.PROFESSIONAL.getFullAppName() + " to " + what + ".");
            // openInformation is modal and blocks, so the action runs after the dialog is closed
            // and can pick up a licence changed meanwhile.
            onLicenseChecked.run();
        });
    }

    public Link getControl() {
        return link;
    }
}
