package app.eldanex.gui;

import t3.utils.gui.dialogs.preferences.PreferencesDialogs;
import t3.utils.gui.account.license.preferences.PreferencePage;

/**
 * Preferences entry of the Mac application menu: opens the preferences dialog on its first page.
 */
class PreferencesHandler implements Runnable {
    final MainMenuBuilder owner;

    PreferencesHandler(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The page is fixed, so the dialog opens on the profile and license page every time.
        PreferencesDialogs.open(owner.appWindow.getShell(), PreferencePage.PROFILE_AND_LICENSE);
    }
}
