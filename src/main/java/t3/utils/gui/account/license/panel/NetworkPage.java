package t3.utils.gui.account.license.panel;

import org.eclipse.swt.widgets.Composite;

/**
 * Preferences page "Network": no setting of its own in this build; it says what applies.
 */
public class NetworkPage extends SettingsPage {

    public NetworkPage(final Composite parent) {
        super(parent, "Network", "Connections reach their servers directly; proxies and SSH tunnels are set per connection.");
    }

    /**
     * Nothing to add: the page shows only its title and its description.
     */
    @Override
    void addFields() {
    }
}
