/*
 * Supplies tree column text. SQL field entries give their display name, which adds a custom-field
 * marker, and any other object gives an empty string.
 */
package t3.utils.export.mapping;

import t3.utils.docsview.ColumnTextProvider;

class SqlFieldTextProvider extends ColumnTextProvider{
    final ExportPanel panel;

    SqlFieldTextProvider(ExportPanel panel) {
        this.panel = panel;
    }

    @Override
    public String getText(Object object) {
        if (object instanceof SqlFieldTreeEntry)
            return ((SqlFieldTreeEntry) object).getDisplayName();

        return "";
    }
}
