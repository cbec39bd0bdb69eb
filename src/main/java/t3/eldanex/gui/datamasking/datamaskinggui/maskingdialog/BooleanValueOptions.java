/*
 * Option panel for the fixed-boolean technique: two radio buttons, "true" and "false", stored as a
 * single Boolean under the "value" key.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.Map;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The options of "Replace with a fixed boolean": the value.
 */
class BooleanValueOptions extends OptionsComposite {

    private final Button yes;
    private final Button no;

    BooleanValueOptions(Composite parent, OptionsContext context) {
        super(parent, context, "The value is replaced with the chosen boolean.");
        yes = radio("true");
        no = radio("false");
    }

    @Override
    void showOptions(Map<String, Object> options) {
        // The option is read as text, so a stored true or "TRUE" selects yes; a missing value or
        // any other text gives false and selects no.
        final boolean value = Boolean.parseBoolean(textOf(options, "value"));
        yes.setSelection(value);
        no.setSelection(!value);
    }

    @Override
    void readOptions(Map<String, Object> options) {
        // Only yes is read; the no button's state is implied by it.
        options.put("value", yes.getSelection());
    }
}
