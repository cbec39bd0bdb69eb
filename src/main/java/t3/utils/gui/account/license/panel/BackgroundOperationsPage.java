package t3.utils.gui.account.license.panel;

import org.eclipse.swt.widgets.Composite;

/**
 * Preferences page "Background operations": no setting of its own in this build; it says what applies.
 */
public class BackgroundOperationsPage extends SettingsPage {

    public BackgroundOperationsPage(final Composite parent) {
        super(parent, "Background operations", "Long operations (imports, exports, tasks) run in the background.");
    }

    /**
     * No fields: the page shows only its title and note.
     */
    @Override
    void addFields() {
    }
}
