package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File &gt; Open IntelliShell: opens a shell tab, logged as coming from the main menu.
 */
class IntelliShellListener extends SelectionAdapter {
    final MainMenuBuilder owner;

    IntelliShellListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // SHELL_MENU tells the window that this shell was opened from the main menu.
        owner.appWindow.openIntelliShell(MainMenuBuilder.SHELL_MENU);
    }
}
