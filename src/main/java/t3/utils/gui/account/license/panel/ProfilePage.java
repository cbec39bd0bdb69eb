package t3.utils.gui.account.license.panel;

import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.account.license.user.ColumnEditorHost;

/**
 * Interim "Profile and license" page until AccountLicensePanel is in the build: states whether
 * someone is signed in and which licence is in force.
 */
public class ProfilePage extends SettingsPage {

    public ProfilePage(final Composite parent) {
        super(parent, "Profile and license", describe(ColumnEditorHost.current()));
    }

    private static String describe(final ColumnEditorHost host) {
        return (host.isLoggedIn() ? "Signed in as " + host.getEmail() : "Not signed in.")
                + "\n" + (host.getActiveLicenses().isEmpty() ? "No license." : host.getActiveLicenses().size() + " active license(s).");
    }

    @Override
    void addFields() {
    }
}
