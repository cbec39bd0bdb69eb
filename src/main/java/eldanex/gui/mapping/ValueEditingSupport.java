package eldanex.gui.mapping;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.TableViewer;

import t3.utils.editing.TextCellEditingSupport;
import t3.utils.sqlexport.ValueRow;

/**
 * Provides {@link org.eclipse.jface.viewers.EditingSupport} for the column type text of the SQL
 * types dialog's rows.
 */
class ValueEditingSupport extends TextCellEditingSupport {

    final SqlTypesDialog owner;
    
    /**
     * Standard constructor.
     * @param owner
     * @param viewer
     */
    ValueEditingSupport(SqlTypesDialog owner, TableViewer viewer) { 
        super(viewer); 
        this.owner = owner;
    }
    
    @Override 
    protected Object getValue(Object element) {
        // Rows that are not a ValueRow edit as empty text rather than failing the cast.
        if (!(element instanceof ValueRow)) return "";
        return ((ValueRow) element).getNativeType();
    }
    
    @Override
    protected void setValue(Object element, Object value) {
        if (!(element instanceof ValueRow)) return;
        ValueRow row = (ValueRow) element;
        String text = StringUtils.trimToEmpty((String) value);
        // Empty text or text equal to the default column type resets the row; any other text is
        // the new column type.
        if (text.isEmpty() || text.equals(row.getDefaultNativeType())) {
            row.reset();
        } else {
            row.setNativeType(text);
        }
        // Refresh before updating buttons so the reset state reflects the new value.
        owner.tableViewer.refresh();
        owner.updateButtons();
    }
}
