/*
 * Selection handler that clears the check marks of all fields through setAllChecked(false) on the
 * export settings dialog.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeselectAllSelectionListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    DeselectAllSelectionListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.setAllChecked(false);
    }
}
