/*
 * Handles the File menu's Search in... item by asking the owner's window to open the value search
 * when the item is selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File &gt; Search in...: opens the value search.
 */
class ValueSearchListener extends SelectionAdapter {
    final MainMenuBuilder owner;

    ValueSearchListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openValueSearch();
    }
}
