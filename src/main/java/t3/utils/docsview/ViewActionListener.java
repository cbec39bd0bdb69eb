/*
 * Runs the view's action on each selection of the attached widget; the event itself is not
 * inspected.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewActionListener extends SelectionAdapter {

    final DocumentsView view;

    ViewActionListener(DocumentsView view) {
        this.view = view;
    }

    public void widgetSelected(SelectionEvent e) {
        view.runAction();
    }
}
