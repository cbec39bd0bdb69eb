/*
 * Copies a column's new width into its CellItem on every resize. The exception is Linux, where a
 * resize is ignored while visible columns exist and this column is the one shown last.
 */
package t3.utils.tableviews;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

import app.utils.PlatformUtil;

class LastColumnResizeListener extends ControlAdapter {
    final TableElement model;
    final ColumnInfo column;

    LastColumnResizeListener(TableElement model, ColumnInfo column) {
        this.model = model;
        this.column = column;
    }

    @Override
    public void controlResized(ControlEvent e) {
        if(PlatformUtil.isLinux()) {
            if(!model.getVisibleColumns().isEmpty()){
                if(isLastColumn()){
                    // On Linux, resizes of the last column are ignored
                    return;
                }
            }
        }
        column.spec.setWidth(column.tableColumn.getWidth());
    }

    private boolean isLastColumn(){
        // The last entry of getColumnOrder is the creation index of the rightmost displayed
        // column, and getColumn maps it back to the widget for an identity check against this
        // column.
        return model.table.getColumn(model.table.getColumnOrder()[model.table.getColumnCount() - 1]) == column.tableColumn;
    }
}
