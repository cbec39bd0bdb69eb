/*
 * Edits the SQL column name of leaf entries in an ExportPanel's field tree, using one text editor
 * that is created lazily and shared by every cell. A trimmed, non-empty value is stored on the
 * entry, that row is redrawn, and the panel's fields listener receives the root so the export
 * picks up the new name.
 */
package t3.utils.export.mapping;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Edits the SQL column name of a leaf field; an empty name keeps the old one.
 */
class SqlColumnEditingSupport extends EditingSupport {
    final ExportPanel panel;
    final CheckboxTreeViewer treeViewer;

    SqlColumnEditingSupport(ExportPanel panel, ColumnViewer viewer, CheckboxTreeViewer treeViewer) {
        super(viewer);
        this.panel = panel;
        this.treeViewer = treeViewer;
    }

    private TextCellEditor cellEditor;

    @Override
    protected CellEditor getCellEditor(Object element) {
        // The editor is made on the tree at the first edit and reused for every cell after that.
        if (cellEditor == null) {
            cellEditor = new TextCellEditor(treeViewer.getTree());
        }
        return cellEditor;
    }

    @Override
    protected boolean canEdit(Object element) {
        final SqlFieldTreeEntry entry = (SqlFieldTreeEntry) element;
        // Only leaves whose field name is not empty can be edited. Parents are groups and show no
        // column name.
        return !entry.hasChildren() && !entry.getFieldName().isEmpty();
    }

    @Override
    protected Object getValue(Object element) {
        return ((SqlFieldTreeEntry) element).getMappingName();
    }

    @Override
    protected void setValue(Object element, Object value) {
        // A value of null becomes empty, and surrounding spaces are trimmed: "  age " is stored as
        // "age". An all-blank entry leaves the old name in place.
        final String name = value == null ? "" : value.toString().trim();
        if (name.isEmpty()) {
            return;
        }
        ((SqlFieldTreeEntry) element).setMappingName(name);
        // Only this row's labels are refreshed before the listener is told.
        treeViewer.update(element, null);
        panel.fieldsChangedListener.accept(panel.rootField);
    }
}
