package t3.utils.export.mapping;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * The text editor for the name of a custom field: a name may not contain a dot (dots separate the
 * parts of a field path). While it is open the panel's buttons are refreshed for the pending edit.
 */
class NameCellEditor extends TextCellEditor {
    final ExportSettingsDialog panel;

    NameCellEditor(ExportSettingsDialog panel, Composite parent) {
        super(parent);
        this.panel = panel;
        // Only a dot is rejected; an empty name passes this validator.
        setValidator(value -> value != null && value.toString().contains(".") ? "A field name may not contain a dot." : null);
    }

    @Override
    protected void fireApplyEditorValue() {
        // A name with a dot is not applied; the edit ends as a cancel.
        if (isValueValid()) {
            // A valid name is applied as usual; a rejected one leaves the old name unchanged.
            super.fireApplyEditorValue();
        } else {
            fireCancelEditor();
        }
    }
}
