package t3.utils.gui.account.license.panel;

import org.eclipse.swt.widgets.Composite;

/**
 * Preferences page "Security": no setting of its own in this build; it says what applies.
 */
public class SecurityPage extends SettingsPage {

    public SecurityPage(final Composite parent) {
        super(parent, "Security", "Credentials, TLS and SSH are set per connection in the connection manager.");
    }

    /**
     * Nothing to add: the page shows only its title and its description.
     */
    @Override
    void addFields() {
    }
}
