package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Takes the row selected in a {@link SelectDatabaseDialog} as its choice (and enables OK).
 */
class DatabaseSelectionListener extends SelectionAdapter {
    final SelectDatabaseDialog dialog;

    DatabaseSelectionListener(SelectDatabaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Runs on every selection change, so OK follows whether a row is chosen.
        dialog.updateSelection();
    }
}
