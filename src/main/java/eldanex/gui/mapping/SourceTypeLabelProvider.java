package eldanex.gui.mapping;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.sqlexport.ValueRow;

/**
 * The Source Type column of the SQL types dialog: the column type as written in the table
 * definitions (e.g. "VARCHAR(255)").
 */
class SourceTypeLabelProvider extends ColumnLabelProvider {
    /**
     * Kept only for construction; getText does not read it.
     */
    final SqlTypesDialog dialog;

    SourceTypeLabelProvider(SqlTypesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public String getText(Object element) {
        // Anything that is not a registry row gets the default label, the element's string form.
        return element instanceof ValueRow ? ((ValueRow) element).getNativeType() : super.getText(element);
    }
}
