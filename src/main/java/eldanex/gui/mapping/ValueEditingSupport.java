package eldanex.gui.mapping;

import org.eclipse.jface.viewers.TableViewer;

import t3.sqlnosql.SqlFormat;
import t3.utils.editing.TextCellEditingSupport;
import t3.utils.sqlexport.ValueRow;

/**
 * Provides {@link EditingSupport} for the value table.
 */
class ValueEditingSupport extends TextCellEditingSupport {

    final ValueTableOwner owner;
    
    /**
     * Standard constructor.
     * @param owner
     * @param viewer
     */
    ValueEditingSupport(ValueTableOwner owner, TableViewer viewer) { 
        super(viewer); 
        this.owner = owner;
    }
    
    @Override 
    protected Object getValue(Object element) {
        // Rows that are not a ValueRow edit as empty text rather than failing the cast.
        if (!(element instanceof ValueRow)) return "";
        ValueRow row = (ValueRow) element;
        // A null cell shows its raw value unformatted, since there is no value to format for the
        // selected database.
        if (row.getCell().isNull()) return row.getCell().getRawValue(); 
        return row.getCell().getKind().toNativeDisplayString((SqlFormat) owner.databaseCombo.getSelectedFormat(), row.getCell());
    }
    
    @Override
    protected void setValue(Object element, Object value) {
        if (!(element instanceof ValueRow)) return;
        ValueRow row = (ValueRow) element;
        String text = (String) value;
        // Text equal to the kind's default display string counts as no edit and resets the cell;
        // any other text is stored as the raw value.
        if (!row.getCell().getKind().toNativeDisplayString((SqlFormat) owner.databaseCombo.getSelectedFormat()).equals(text)) {
            row.getCell().setRawValue(text);    
        } else {
            row.getCell().resetValue();
        }    
        // Refresh before updating buttons so the reset state reflects the new cell value.
        owner.tableViewer.refresh();
        owner.updateButtons();
    }
}
