/*
 * On selection, gives every visible column the default width back and keeps hidden columns at the
 * narrow hidden width, using the given column state to tell which are hidden.
 */
package app.utils.docsview.tableview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docsview.DocsTableViewState;

/**
 * Gives every visible column its default width back.
 */
class RestoreColumnSizesListener extends SelectionAdapter {

    RestoreColumnSizesListener(TableListenerForwarder forwarder, DocsTableViewState state) {
        this.forwarder = forwarder;
        this.state = state;
    }

    private final TableListenerForwarder forwarder;
    private final DocsTableViewState state;

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The view owns the header cells and lays the table out again afterwards.
        forwarder.view.restoreColumnSizes(state);
    }
}
