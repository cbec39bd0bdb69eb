package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The "Move up" toolbar item of the field selection: moves the selected fields up.
 */
class Mapping extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    Mapping(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Only delegates; which fields move, and what happens at the top of the list, is decided
        // by moveUp.
        dialog.moveUp();
    }
}
