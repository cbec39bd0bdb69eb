/*
 * Selection handler that calls addCustomField on the ExportSettingsDialog it was built with.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadSelectionListener extends SelectionAdapter {

    final ExportSettingsDialog dialog;

    ReloadSelectionListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.addCustomField();
    }
}
