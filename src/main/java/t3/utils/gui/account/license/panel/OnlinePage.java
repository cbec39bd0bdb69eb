/*
 * Binds one checkbox to the online-features switch of AiSettingsAccess: load copies the stored
 * flag into the checkbox, and save writes the checkbox state back.
 */
package t3.utils.gui.account.license.panel;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.settings.AiSettingsAccess;

/**
 * Preferences page of the online features (team sharing needs them on).
 */
public class OnlinePage extends SettingsPage {

    private Button enabled;

    public OnlinePage(final Composite parent) {
        super(parent, "Online", "Features that talk to online services.");
    }

    @Override
    void addFields() {
        // The checkbox spans both grid columns, and its label is registered for the page's search.
        enabled = checkbox("Enable online features");
    }

    @Override
    public void load() {
        enabled.setSelection(AiSettingsAccess.getInstance().isEnabled());
    }

    @Override
    public void save() {
        AiSettingsAccess.getInstance().setEnabled(enabled.getSelection());
    }
}
