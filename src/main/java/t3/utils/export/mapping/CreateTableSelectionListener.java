package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The "CREATE TABLE" checkbox of the SQL options panel: copies it into the options and enables
 * the drop-table and auto-key checkboxes only while it is ticked.
 */
class CreateTableSelectionListener extends SelectionAdapter {
    final SqlExportOptionsPanel owner;

    CreateTableSelectionListener(SqlExportOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        final boolean create = owner.createTableButton.getSelection();
        owner.formatOptions.useCreateTableStmt = create;
        // Only the enabled state changes; the drop-table and auto-key selections are kept, so they
        // come back as they were when create is ticked again.
        owner.dropTableButton.setEnabled(create);
        owner.autoIncrementKeyButton.setEnabled(create);
    }
}
