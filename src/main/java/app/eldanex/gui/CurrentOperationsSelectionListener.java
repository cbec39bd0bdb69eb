package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Current Operations" in the Database menu: shows the operations running on the menu's current
 * connection, read at click time.
 */
class CurrentOperationsSelectionListener extends SelectionAdapter {
    final DatabaseMenuBuilder builder;

    CurrentOperationsSelectionListener(DatabaseMenuBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The builder's connection is read at click time, not when this listener was made.
        builder.appWindow.showCurrentOperations(builder.connection);
    }
}
