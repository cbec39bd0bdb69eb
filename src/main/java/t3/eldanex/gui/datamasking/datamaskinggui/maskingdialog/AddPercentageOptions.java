/*
 * Option panel for the "add a percentage" technique: one spinner holds the percentage, filled from
 * the rule's "percent" option and written back under that same key on every change.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

/**
 * The options of "Add a percentage": the percentage added to the number.
 */
class AddPercentageOptions extends OptionsComposite {

    private final Spinner percent;

    AddPercentageOptions(Composite parent, OptionsContext context) {
        super(parent, context, "The number grows by the percentage of itself.");
        // The spinner accepts 0 to 10000 and starts at 0 until showOptions sets it.
        percent = spinner("Percentage:", 0, 10000);
    }

    @Override
    void showOptions(Map<String, Object> options) {
        // A missing or unparsable percent shows 10; a stored 12.7 becomes 12, since numbers are
        // cut to int.
        percent.setSelection(intOf(options, "percent", 10));
    }

    @Override
    void readOptions(Map<String, Object> options) {
        options.put("percent", percent.getSelection());
    }
}
