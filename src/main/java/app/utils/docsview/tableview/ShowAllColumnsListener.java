/*
 * On selection, clears every hidden mark in the column state, then has the view bring its headers
 * in line.
 */
package app.utils.docsview.tableview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docsview.DocsTableViewState;

/**
 * Shows every hidden column again.
 */
class ShowAllColumnsListener extends SelectionAdapter {

    ShowAllColumnsListener(TableListenerForwarder forwarder, DocsTableViewState state) {
        this.forwarder = forwarder;
        this.state = state;
    }

    private final TableListenerForwarder forwarder;
    private final DocsTableViewState state;

    @Override
    public void widgetSelected(SelectionEvent e) {
        state.showAll();
        // Without this step, columns would stay at the hidden width; updateHeaders widens them to
        // the default and keeps positions the user dragged.
        forwarder.view.updateHeaders();
    }
}
