/*
 * CellEditorFactory that makes a column read-only: canEdit is always false, no editor or value is
 * produced, and setValue ignores its input. Used with ColumnEditingSupport, its null editor also
 * means no inline edit is logged.
 */
package t3.utils.tableviews;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

class NonEditableColumnDelegate implements CellEditorFactory {
    final ColumnEditorHost editorHost;

    NonEditableColumnDelegate(ColumnEditorHost editorHost) {
        this.editorHost = editorHost;
    }

    @Override
    public CellEditor createEditor(Object element, Composite composite) {
        return null;
    }

    @Override
    public boolean canEdit(Object element) {
        return false;
    }

    @Override
    public Object getValue(Object element) {
        return null;
    }

    @Override
    public void setValue(Object element, Object value) {

    }
}
