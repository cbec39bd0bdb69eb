package app.tasks;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * A click on a column header: the next sort order of the column (natural, ascending,
 * descending) and the tree sorted by it.
 */
class ColumnSortListener extends SelectionAdapter {

    private final TaskTreePanel panel;
    private final TreeColumn column;

    ColumnSortListener(TaskTreePanel panel, TreeColumn column) {
        this.panel = panel;
        this.column = column;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The order advances before the sort, so a click sorts by the new order; swapping the
        // calls would sort by the old one.
        panel.cycleSortOrder(column);
        panel.sortByColumn(column);
    }
}
