package t3.utils.gui.account.license.panel;

import org.eclipse.swt.widgets.Composite;

/**
 * Preferences page "Collection History": no setting of its own in this build; it says what applies.
 */
public class CollectionHistoryPage extends SettingsPage {

    public CollectionHistoryPage(final Composite parent) {
        super(parent, "Collection History", "The history of a collection's changes.");
    }

    /**
     * No fields: the page shows only its title and note.
     */
    @Override
    void addFields() {
    }
}
