/*
 * Copies the table name field into the format options on every text change, keeping
 * formatOptions.tableName equal to the typed text with no separate save step.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameEditorModifyListener implements ModifyListener {
    final SqlExportOptionsPanel nameEditor;

    NameEditorModifyListener(SqlExportOptionsPanel nameEditor) {
        this.nameEditor = nameEditor;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        nameEditor.formatOptions.tableName = nameEditor.tableNameText.getText();
    }
}
