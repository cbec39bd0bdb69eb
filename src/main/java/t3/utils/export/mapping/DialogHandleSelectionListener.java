/*
 * Forwards a selection event to the export settings dialog so it adds a custom field; the event's
 * details are ignored.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DialogHandleSelectionListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    DialogHandleSelectionListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.addCustomField();
    }
}
