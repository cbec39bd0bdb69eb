/*
 * Option panel for a fixed number: the number is edited as text and stored as a trimmed string
 * under "value", while a label below the field reports when the text is not a number.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The options of "Replace with a fixed number": the number (kept in the value's own numeric type).
 */
class NumericValueOptions extends OptionsComposite {

    private final Text value;
    private final Label problem;

    NumericValueOptions(Composite parent, OptionsContext context) {
        super(parent, context, "The number is replaced with the fixed number, in the value's own numeric type.");
        value = text("Fixed number:");
        problem = label("");
        // The label spans both grid columns so the message sits on its own row under the field.
        problem.setLayoutData(new org.eclipse.swt.layout.GridData(org.eclipse.swt.SWT.FILL, org.eclipse.swt.SWT.CENTER, true, false, 2, 1));
    }

    @Override
    void showOptions(Map<String, Object> options) {
        // A missing value shows "0"; a present one is shown as its text.
        value.setText(options.containsKey("value") ? textOf(options, "value") : "0");
    }

    @Override
    void readOptions(Map<String, Object> options) {
        options.put("value", value.getText().trim());
    }

    /** Tells when the text is not a number. */
    @Override
    void refreshControls() {
        String text = "";
        try {
            // BigDecimal accepts forms such as "-3.5" or "1e3"; empty text or "12a" throws and
            // sets the message. This runs only through changed(), so the message appears after an
            // edit, not on load.
            new java.math.BigDecimal(value.getText().trim());
        } catch (NumberFormatException e) {
            text = "Enter a number.";
        }
        problem.setText(text);
    }
}
