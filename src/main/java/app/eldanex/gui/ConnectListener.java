/*
 * Reacts to every selection of its widget by reaching through the menu builder to that builder's
 * application window; the event itself is never read.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File &gt; Connect...: opens the connection manager.
 */
class ConnectListener extends SelectionAdapter {
    final MainMenuBuilder owner;

    ConnectListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openConnectionManager();
    }
}
