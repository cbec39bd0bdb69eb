/*
 * Per-column bookkeeping for a table: the SWT and JFace column objects, the CellItem that
 * describes the column, its label provider, its selection and resize listeners, and its current
 * and initial positions.
 */
package t3.utils.tableviews;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.TableColumn;

class ColumnInfo {
    public final TableColumn tableColumn;

    public final TableViewerColumn viewerColumn;

    public CellItem spec;

    public CellLabelProvider labelProvider;

    // Position of the column in the table's column order
    public int index;

    // Index the column was created with
    public final int originalIndex;

    public SelectionAdapter selectionListener;

    public ControlAdapter resizeListener;
    final TableElement model;

    public ColumnInfo(TableElement model, CellItem spec, TableViewerColumn viewerColumn, int index) {
        this.model = model;
        this.spec = spec;
        this.viewerColumn = viewerColumn;
        // tableColumn is read from viewerColumn, so the two always refer to the same widget
        // column.
        this.tableColumn = viewerColumn.getColumn();
        this.index = index;
        // Both positions start equal, but only index can change later as the columns are
        // reordered.
        this.originalIndex = index;
    }
}
