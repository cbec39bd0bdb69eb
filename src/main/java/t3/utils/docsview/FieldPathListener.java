/*
 * On each selection, copies the field path from the panel by calling copy with
 * CopyMode.FIELD_PATH; the event itself is ignored.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FieldPathListener extends SelectionAdapter {

    final DocumentPanel panel;

    FieldPathListener(DocumentPanel panel) {
        this.panel = panel;
    }

    public void widgetSelected(SelectionEvent e) {
        this.panel.copy(CopyMode.FIELD_PATH);
    }
}
