/*
 * Calls toggle on the documents view with false each time the attached widget is selected,
 * ignoring event details.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewToggleListener extends SelectionAdapter {

    final DocumentsView view;

    ViewToggleListener(DocumentsView view) {
        this.view = view;
    }

    public void widgetSelected(SelectionEvent e) {
        this.view.toggle(false);
    }
}
