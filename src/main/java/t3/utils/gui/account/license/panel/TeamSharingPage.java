package t3.utils.gui.account.license.panel;

import org.eclipse.swt.widgets.Composite;

/**
 * Preferences page "Team Sharing": no setting of its own in this build; it says what applies.
 */
public class TeamSharingPage extends SettingsPage {

    public TeamSharingPage(final Composite parent) {
        super(parent, "Team Sharing", "Sharing connections and queries with a team needs the online features and a licence that includes Team Sharing.");
    }

    /**
     * Nothing to add: the description alone says what Team Sharing needs.
     */
    @Override
    void addFields() {
    }
}
