package t3.utils.export.mapping;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The SQL column name column: the column a leaf field is written to; parents are groups and show
 * none.
 */
class SqlColumnLabelProvider extends ColumnLabelProvider {
    final ExportPanel panel;

    SqlColumnLabelProvider(ExportPanel panel) {
        this.panel = panel;
    }

    @Override
    public String getText(Object element) {
        final SqlFieldTreeEntry entry = (SqlFieldTreeEntry) element;
        // A parent shows an empty cell even if it holds a mapping name.
        return entry.hasChildren() ? "" : entry.getMappingName();
    }
}
