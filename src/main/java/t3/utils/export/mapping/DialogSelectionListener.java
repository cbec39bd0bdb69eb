/*
 * Forwards a selection event to the export settings dialog so it moves the selection down; the
 * event's details are ignored.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DialogSelectionListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    DialogSelectionListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.moveDown();
    }
}
