package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The panel of a technique without options ({@link BasicMaskingKind}): its info text, and for
 * null-out a hint on what the field keeps.
 */
class TableElement extends OptionsComposite {

    final BasicMaskingKind kind;
    final Label hint;

    TableElement(Composite parent, BasicMaskingKind kind, OptionsContext context) {
        super(parent, context, kind.info);
        this.kind = kind;
        hint = new Label(this, SWT.WRAP);
        final GridData data = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
        // The width hint lets the wrapping label break lines instead of widening the dialog; it
        // spans both columns.
        data.widthHint = 360;
        hint.setLayoutData(data);
        // Other kinds get an empty hint, so the label still takes its row.
        hint.setText(kind == BasicMaskingKind.NULL_OUT
                ? "The field stays in the documents; to take it out, choose \"Exclude field\"." : "");
    }

    /**
     * There are no options to show or read, so the rule's option map stays untouched.
     */
    @Override
    void showOptions(Map<String, Object> options) {
    }

    @Override
    void readOptions(Map<String, Object> options) {
    }
}
