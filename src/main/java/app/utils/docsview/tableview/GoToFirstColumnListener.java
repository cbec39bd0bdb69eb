/*
 * Scrolls the documents table to the column shown leftmost when the menu item is selected,
 * reaching the view's cells through the forwarder.
 */
package app.utils.docsview.tableview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Scrolls the table to its first column.
 */
class GoToFirstColumnListener extends SelectionAdapter {

    GoToFirstColumnListener(TableListenerForwarder forwarder) {
        this.forwarder = forwarder;
    }

    private final TableListenerForwarder forwarder;

    @Override
    public void widgetSelected(SelectionEvent e) {
        final CellTable cells = forwarder.view.cellTable;
        // cells() lists cells in display order, so the first one is leftmost; with no columns,
        // positionOf gets null and returns -1.
        cells.moveTo(cells.navigator().positionOf(cells.cells().stream().findFirst().orElse(null)));
    }
}
