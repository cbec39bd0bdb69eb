/*
 * Menu action that moves the table to its last cell, reaching the cell table through the
 * forwarder's view.
 */
package app.utils.docsview.tableview;

import com.google.common.collect.Iterables;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GoToLastColumnListener extends SelectionAdapter {

    GoToLastColumnListener(TableListenerForwarder forwarder) {
        this.forwarder = forwarder;
    }


    private final TableListenerForwarder forwarder;


    @Override
    public void widgetSelected(SelectionEvent e) {

        // getLast returns null on an empty table; the menu adds this item only when cells exist.
        forwarder.view.cellTable.moveTo(forwarder.view.cellTable.navigator().positionOf(
            Iterables.getLast(forwarder.view.cellTable.cells(), null)));
    }


}
