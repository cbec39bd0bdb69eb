package t3.utils.export.mapping;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * The schema field of the SQL options panel: while the schema checkbox is ticked, each edit is
 * copied into the options' schema name.
 */
class SchemaTextModifyListener implements ModifyListener {
    final SqlExportOptionsPanel owner;

    SchemaTextModifyListener(SqlExportOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        // With the checkbox unticked, edits are not copied, so the options keep the schema name
        // they already had.
        if (owner.schemaButton.getSelection()) {
            owner.formatOptions.schemaName = owner.schemaText.getText();
        }
    }
}
