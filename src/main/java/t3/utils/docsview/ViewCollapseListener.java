/*
 * Collapses the documents view whenever the attached widget is selected, without reading the
 * selection event.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewCollapseListener extends SelectionAdapter {

    final DocumentsView view;

    ViewCollapseListener(DocumentsView view) {
        this.view = view;
    }

    public void widgetSelected(SelectionEvent e) {
        view.collapse();
    }
}
