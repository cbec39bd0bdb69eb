/*
 * Forwards each header click to the controller's onHeaderSelected, passing the clicked column.
 */
package t3.utils.tableviews;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Tells a SortableTableController that a column header was clicked.
 */
class HeaderSelectionListener extends SelectionAdapter {
    private final SortableTableController controller;

    HeaderSelectionListener(SortableTableController controller) {
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The event widget is cast to TableColumn, so this listener belongs only on table columns.
        controller.onHeaderSelected((TableColumn) e.widget);
    }
}
