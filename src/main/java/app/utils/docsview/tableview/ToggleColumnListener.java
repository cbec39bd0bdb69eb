/*
 * Flips the hidden flag in the model's state for the column the view reports as clicked, then
 * redraws the headers; nothing changes when no column was clicked.
 */
package app.utils.docsview.tableview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Hides the right-clicked column, or shows it again when it is hidden.
 */
class ToggleColumnListener extends SelectionAdapter {

    ToggleColumnListener(TableListenerForwarder forwarder) {
        this.forwarder = forwarder;
    }

    private final TableListenerForwarder forwarder;

    @Override
    public void widgetSelected(SelectionEvent e) {
        final DocsTableView view = forwarder.view;
        view.clickedColumn().ifPresent(column -> {
            view.model.state().setHidden(column, !view.model.state().isHidden(column));
            view.updateHeaders();
        });
    }
}
