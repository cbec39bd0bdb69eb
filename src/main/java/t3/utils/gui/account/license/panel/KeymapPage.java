package t3.utils.gui.account.license.panel;

import org.eclipse.swt.widgets.Composite;

/**
 * Preferences page "Keymap": no setting of its own in this build; it says what applies.
 */
public class KeymapPage extends SettingsPage {

    public KeymapPage(final Composite parent) {
        super(parent, "Keymap", "Keyboard shortcuts are listed in the menus next to their commands.");
    }

    /**
     * Nothing to add: the page shows only its title and its description.
     */
    @Override
    void addFields() {
    }
}
