package eldanex.gui.mapping;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.sqlnosql.tosql.SqlType;
import t3.utils.sqlexport.ValueRow;

/**
 * The SQL types dialog's Add button: adds a custom type (text values as "VARCHAR(255)") to the
 * chosen format and selects it for editing.
 */
class AddTypeListener extends SelectionAdapter {
    final SqlTypesDialog dialog;

    AddTypeListener(SqlTypesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        ValueRow row = dialog.currentRegistry().addCustomType(SqlType.VARCHAR, "VARCHAR(255)");
        // Added to the dialog's list before the refresh, so the viewer shows the row and can
        // select it.
        dialog.getCustomTypes().add(row);
        dialog.refreshInput();
        dialog.tableViewer.setSelection(new StructuredSelection(row), true);
        // The new row is selected and revealed first, then column 1's editor opens at once.
        dialog.tableViewer.editElement(row, 1);
    }
}
