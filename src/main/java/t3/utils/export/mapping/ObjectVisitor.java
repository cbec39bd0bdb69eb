package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The "Remove custom field" menu item of the field selection: removes the selected custom fields.
 */
class ObjectVisitor extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    ObjectVisitor(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // In MappingModel only the custom entries of the selection are detached; source fields
        // stay.
        dialog.removeCustomField();
    }
}
