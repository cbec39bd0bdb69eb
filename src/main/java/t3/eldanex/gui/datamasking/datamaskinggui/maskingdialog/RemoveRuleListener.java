package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The remove button of the field masking dialog: removes the selected rule.
 */
class RemoveRuleListener extends SelectionAdapter {

    private final FieldMaskingDialog dialog;

    /**
     * Holds the dialog only to call its removal; the listener keeps no state of its own.
     */
    RemoveRuleListener(FieldMaskingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.removeSelectedRule();
    }
}
