package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TextMenuItem;

/**
 * Help &gt; Check for Updates...: runs the update check; the item stays disabled until the check
 * has finished, so it cannot be started twice.
 */
class CheckUpdatesListener extends SelectionAdapter {
    final MainMenuBuilder owner;
    final TextMenuItem item;

    CheckUpdatesListener(MainMenuBuilder owner, TextMenuItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        item.setEnabled(false);
        owner.appWindow.checkForUpdates(() -> {
            // The check may finish after the menu has been disposed, and enabling a disposed SWT
            // widget throws, so it is checked first.
            if (!item.isDisposed()) item.setEnabled(true);
        });
    }
}
