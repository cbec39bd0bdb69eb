package t3.utils.gui.account.license.panel;

import org.eclipse.swt.widgets.Composite;

/**
 * Preferences page of the AI Helper. The AI Helper settings panel is not in this build yet, so
 * the page only says so.
 */
public class AiHelperPage extends SettingsPage {

    public AiHelperPage(final Composite parent) {
        super(parent, "AI Helper", "The AI Helper's settings (provider, temperature, key) are not available in this build yet.");
    }

    @Override
    void addFields() {
    }
}
