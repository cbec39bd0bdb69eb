/*
 * Dismisses the documents view on each selection of the attached widget; no event data is read.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewDismissListener extends SelectionAdapter {

    final DocumentsView view;

    ViewDismissListener(DocumentsView view) {
        this.view = view;
    }

    public void widgetSelected(SelectionEvent e) {
        this.view.dismiss();
    }
}
