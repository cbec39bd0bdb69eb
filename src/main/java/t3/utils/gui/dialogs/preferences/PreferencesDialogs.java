package t3.utils.gui.dialogs.preferences;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.account.license.preferences.PreferencePage;

/**
 * Opens the preferences dialog at a given page. For now a plain dialog that names the page.
 */
public final class PreferencesDialogs {

    private PreferencesDialogs() {
    }

    public static void open(final Shell shell, final PreferencePage page) {
        MessageDialog.openInformation(shell, "Preferences", "Preferences: " + page.getDisplayString());
    }
}
