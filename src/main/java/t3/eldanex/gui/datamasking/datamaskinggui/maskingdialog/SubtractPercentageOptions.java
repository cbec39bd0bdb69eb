/*
 * Shows and edits the single "percent" option of a percentage-subtraction technique: showOptions
 * copies the map's value into a spinner, and readOptions writes the spinner's selection back under
 * the same key, so both must use one key name.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

/**
 * The options of "Subtract a percentage": the percentage taken from the number.
 */
class SubtractPercentageOptions extends OptionsComposite {

    private final Spinner percent;

    SubtractPercentageOptions(Composite parent, OptionsContext context) {
        super(parent, context, "The number shrinks by the percentage of itself.");
        percent = spinner("Percentage:", 0, 100);
    }

    @Override
    void showOptions(Map<String, Object> options) {
        // 10 is passed as the fallback for a map that has no "percent" entry yet.
        percent.setSelection(intOf(options, "percent", 10));
    }

    @Override
    void readOptions(Map<String, Object> options) {
        options.put("percent", percent.getSelection());
    }
}
