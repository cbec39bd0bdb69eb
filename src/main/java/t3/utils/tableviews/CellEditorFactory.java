package t3.utils.tableviews;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Makes and feeds the in-place editors of one column's cells.
 */
public interface CellEditorFactory {
    /**
     * The editor for the element's cell, made on the given table; null when the cell is not
     * edited.
     */
    CellEditor createEditor(Object element, Composite composite);

    /**
     * Whether the element's cell may be edited in place.
     */
    boolean canEdit(Object element);

    /** The value the editor starts with. */
    Object getValue(Object element);

    /** Stores the edited value into the element. */
    void setValue(Object element, Object value);
}
