/*
 * Forwards the press to the owning pane's copyToClipboard, so each concrete pane decides which
 * text is copied.
 */
package t3.utils.export.query.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Copies a query pane's query to the clipboard. */
class CopyToClipboardListener extends SelectionAdapter {
    private final ExportEditorPane owner;

    CopyToClipboardListener(ExportEditorPane owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.copyToClipboard();
    }
}
