package t3.utils.gui.account.license.panel;

import org.eclipse.swt.widgets.Composite;

/**
 * Preferences page "IntelliShell": no setting of its own in this build; it says what applies.
 */
public class IntelliShellPage extends SettingsPage {

    public IntelliShellPage(final Composite parent) {
        super(parent, "IntelliShell", "The shell tab runs the MongoDB shell chosen under External tools > MongoDB tools.");
    }

    @Override
    void addFields() {
    }
}
