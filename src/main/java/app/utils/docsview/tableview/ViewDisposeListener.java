/*
 * Hands disposal of the watched widget to the view's onDispose, once for each dispose event
 * received.
 */
package app.utils.docsview.tableview;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ViewDisposeListener implements DisposeListener {

    ViewDisposeListener(DocsTableView view) {
        this.view = view;
    }

    private final DocsTableView view;

    @Override
    public void widgetDisposed(DisposeEvent e) {
        view.onDispose();
    }

}
