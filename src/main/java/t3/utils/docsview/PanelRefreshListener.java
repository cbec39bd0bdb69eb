/*
 * Refreshes the document panel whenever the widget it listens to is selected; the details of the
 * selection event are not used.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelRefreshListener extends SelectionAdapter {

    final DocumentPanel panel;

    PanelRefreshListener(DocumentPanel panel) {
        this.panel = panel;
    }

    public void widgetSelected(SelectionEvent e) {
        this.panel.refresh();
    }
}
