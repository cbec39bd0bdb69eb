package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Add / Edit Stored Functions" in the Database menu: opens the stored functions of the menu's
 * current connection, read at click time.
 */
class StoredFunctionsSelectionListener extends SelectionAdapter {
    final DatabaseMenuBuilder builder;

    StoredFunctionsSelectionListener(DatabaseMenuBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The builder's connection is read on each click, so the item acts on whatever connection
        // the menu holds at that moment.
        builder.appWindow.editStoredFunctions(builder.connection);
    }
}
