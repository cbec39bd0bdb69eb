package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The "Tick selected fields" menu item of the field selection: ticks the selected fields.
 */
class AcceptSelectionListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    AcceptSelectionListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The "Tick selected fields" menu item: ticks the selected fields.
        dialog.checkAll(true);
    }
}
