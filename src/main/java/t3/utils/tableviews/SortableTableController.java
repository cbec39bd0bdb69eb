/*
 * Adds header-click sorting to a TableViewer whose ordering within each column comes from a
 * ColumnComparator. The constructor hooks a header listener onto each column that exists at that
 * moment and installs a viewer comparator, and both are given this controller. A header click
 * updates the table's sort column and direction and refreshes the viewer. compareItems turns the
 * current sort column and direction into a comparison result.
 */
package t3.utils.tableviews;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

import t3.utils.swt.SwtUtils;

public class SortableTableController {
    private final TableViewer viewer;
    private final ColumnComparator comparator;

    public SortableTableController(TableViewer viewer, ColumnComparator comparator) {
        this.viewer = viewer;
        this.comparator = comparator;

        attachSortListeners(viewer);

        viewer.setComparator(new SortComparator(this));
    }

    private void attachSortListeners(TableViewer viewer) {
        for (TableColumn column : viewer.getTable().getColumns()) {
            column.addSelectionListener(new HeaderSelectionListener(this));
        }
    }

    private Integer columnIndex(TableColumn column) {
        if (column == null) return null;
        // The column's position among the table's columns in creation order, or null when there is
        // no column, as when no sort column is set.
        return Arrays.asList(column.getParent().getColumns()).indexOf(column);
    }

    final void onHeaderSelected(TableColumn column) {
        Table table = column.getParent();
        // A column that cannot sort clears the sort column instead of becoming it.
        if (!comparator.isSortable(columnIndex(column))) {
            table.setSortColumn(null);
        } else if (column.equals(table.getSortColumn())) {
            int dir = SwtUtils.reverseDirection(SwtUtils.convertDirection(table.getSortDirection()));
            table.setSortDirection(SwtUtils.convertDirection(dir));
        } else {
            table.setSortColumn(column);
            table.setSortDirection(SwtUtils.convertDirection(SWT.UP));
        }

        // Checked states are keyed by each item's data object before the refresh, because a
        // refresh can rebind rows to other TableItems. Two items sharing one data object make
        // toMap throw IllegalStateException.
        Map<Object, Boolean> checked = Arrays.stream(table.getItems())
                .collect(Collectors.toMap(Widget::getData, TableItem::getChecked));

        viewer.refresh();

        for (TableItem item : table.getItems()) {
            // Rows whose data was not seen before the refresh come back unchecked.
            item.setChecked(checked.getOrDefault(item.getData(), false));
        }
    }

    final int compareItems(Object item1, Object item2) {
        Table table = viewer.getTable();
        Integer colIndex = columnIndex(table.getSortColumn());
        // With no sort column, every pair compares equal.
        if (colIndex == null) return 0;

        switch (SwtUtils.convertDirection(table.getSortDirection())) {
            case SWT.UP:
                return comparator.compareColumn(colIndex, item1, item2);

            // Descending negates the ascending result, and any other direction value compares
            // equal.
            case SWT.DOWN:
                return -comparator.compareColumn(colIndex, item1, item2);
        }
        return 0;
    }
}
