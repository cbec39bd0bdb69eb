package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The "Untick selected fields" menu item of the field selection.
 */
class UntickFieldsSelectionListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    UntickFieldsSelectionListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // false means untick; which fields are touched is decided by checkAll.
        dialog.checkAll(false);
    }
}
