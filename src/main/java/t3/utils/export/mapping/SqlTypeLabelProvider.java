/*
 * Labels the SQL type column. Parent entries get an empty string, and leaf entries show their
 * mapped SqlType rendered for the panel's current format; every element is cast to
 * SqlFieldTreeEntry.
 */
package t3.utils.export.mapping;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class SqlTypeLabelProvider extends ColumnLabelProvider {
    final ExportPanel panel;

    SqlTypeLabelProvider(ExportPanel panel) {
        this.panel = panel;
    }

    @Override
    public String getText(Object element) {
        SqlFieldTreeEntry entry = (SqlFieldTreeEntry) element;

        if (entry.hasChildren())
            return "";

        return entry.getColumnMapping().type.toNativeSqlType(panel.format);
    }
}
