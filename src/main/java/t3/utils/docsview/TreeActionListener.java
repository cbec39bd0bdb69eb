/*
 * Dismisses the document panel when the attached widget is selected, ignoring the details of the
 * selection event.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TreeActionListener extends SelectionAdapter {

    final DocumentPanel panel;

    TreeActionListener(DocumentPanel panel) {
        this.panel = panel;
    }

    public void widgetSelected(SelectionEvent e) {
        panel.dismiss();
    }
}
