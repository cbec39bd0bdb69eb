/*
 * Adapts a CellEditorFactory to JFace EditingSupport, so the factory decides and carries out
 * inline editing of a viewer column. The viewer asks canEdit, then getCellEditor, fills the editor
 * with getValue and hands back the result through setValue, and each of these calls goes straight
 * to the factory.
 */
package t3.utils.tableviews;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

import t3.utils.analytics.UsageTracker;

class ColumnEditingSupport extends EditingSupport {
    final CellEditorFactory editorFactory;
    final TableElement model;

    ColumnEditingSupport(TableElement model, ColumnViewer viewer, CellEditorFactory editorFactory) {
        super(viewer);
        this.model = model;
        this.editorFactory = editorFactory;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        // The editor is parented on the model's table, and only a non-null editor is logged as a
        // started inline edit, so a factory that returns null records nothing.
        CellEditor editor = editorFactory.createEditor(element, model.table);
        if (editor != null) UsageTracker.INSTANCE.logInlineEditStarted();
        return editor;
    }

    @Override
    protected boolean canEdit(Object element) {
        return editorFactory.canEdit(element);
    }

    @Override
    protected Object getValue(Object element) {
        return editorFactory.getValue(element);
    }

    @Override
    protected void setValue(Object element, Object value) {
        editorFactory.setValue(element, value);
    }
}
