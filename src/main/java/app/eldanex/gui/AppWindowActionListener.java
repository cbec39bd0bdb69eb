package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/// Listener that calls `AppWindow#openDialog` on the menu builder's
/// window.
///
/// @see AppWindow#openDialog
class AppWindowActionListener extends SelectionAdapter {
    final MainMenuBuilder owner;
    AppWindowActionListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Calls openDialog on the builder's window each time the item is selected.
        owner.appWindow.openDialog();
    }
}
