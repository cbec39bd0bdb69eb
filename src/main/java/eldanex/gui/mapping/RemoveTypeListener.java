/*
 * Removes the SQL type selected in the dialog's table from the current registry. Only when the
 * registry reports it removed does the listener also drop the type from the custom type list,
 * refresh the table input and update the buttons.
 */
package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.sqlexport.ValueRow;

/**
 * The SQL types dialog's Remove button: removes the selected custom type (built-in types stay).
 */
class RemoveTypeListener extends SelectionAdapter {
    final SqlTypesDialog dialog;

    RemoveTypeListener(SqlTypesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Object selected = dialog.tableViewer.getStructuredSelection().getFirstElement();
        if (selected instanceof ValueRow && dialog.currentRegistry().removeCustomType((ValueRow) selected)) {
            dialog.getCustomTypes().remove(selected);
            dialog.refreshInput();
            dialog.updateButtons();
        }
    }
}
