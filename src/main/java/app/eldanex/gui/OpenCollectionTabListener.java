package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection &gt; Open Collection Tab: opens a tab on the selected collection or view, logged as coming from the main menu.
 */
class OpenCollectionTabListener extends SelectionAdapter {
    final MainMenuBuilder owner;

    OpenCollectionTabListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The event is not read; which collection or view opens is left to the window, and
        // SHELL_MENU only marks where the request came from.
        owner.appWindow.openCollectionsTab(MainMenuBuilder.SHELL_MENU);
    }
}
