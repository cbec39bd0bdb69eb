package eldanex.gui.mapping;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.sqlexport.ValueRow;

/**
 * The mark column of the SQL types dialog: "custom" for types the user added, "changed" for
 * built-in types given another column type.
 */
class MarkLabelProvider extends ColumnLabelProvider {
    final SqlTypesDialog dialog;

    MarkLabelProvider(SqlTypesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public String getText(Object element) {
        if (!(element instanceof ValueRow)) {
            return "";
        }
        ValueRow row = (ValueRow) element;
        // A user-added type reads "custom" even when changed; an unchanged built-in type reads
        // nothing.
        return !row.isBuiltIn() ? "custom" : row.isCustomized() ? "changed" : "";
    }
}
