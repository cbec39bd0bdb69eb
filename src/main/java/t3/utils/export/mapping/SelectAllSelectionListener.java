/*
 * Selection handler that checks all fields through setAllChecked(true) on the export settings
 * dialog.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectAllSelectionListener extends SelectionAdapter {

    final ExportSettingsDialog dialog;

    SelectAllSelectionListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.setAllChecked(true);
    }
}
