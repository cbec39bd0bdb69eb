package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Copy Database(s)" in the Database menu: copies the databases selected in the connection tree
 * to the tree's clipboard.
 */
class CopyDatabasesSelectionListener extends SelectionAdapter {
    final DatabaseMenuBuilder builder;

    CopyDatabasesSelectionListener(DatabaseMenuBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Acts on the main window's connection tree; the event itself carries no selection.
        builder.appWindow.getConnectionTree().copyDatabases();
    }
}
