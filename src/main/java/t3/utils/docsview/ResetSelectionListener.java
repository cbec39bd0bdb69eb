/*
 * Clears the view's selection and then shows the first range, from index 0 up to the view's
 * pageLimit.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetSelectionListener extends SelectionAdapter {

    final DocumentsView view;

    ResetSelectionListener(DocumentsView view) {
        this.view = view;
    }

    public void widgetSelected(SelectionEvent e) {
        view.resetSelection();
        this.view.showRange(0, this.view.pageLimit);
    }
}
