package t3.utils.gui.account.license.panel;

import org.eclipse.swt.widgets.Composite;

/**
 * Preferences page "Notifications": no setting of its own in this build; it says what applies.
 */
public class NotificationsPage extends SettingsPage {

    public NotificationsPage(final Composite parent) {
        super(parent, "Notifications", "Messages the program shows when something finishes or needs attention.");
    }

    /**
     * Nothing to add: the page shows only its title and its description.
     */
    @Override
    void addFields() {
    }
}
