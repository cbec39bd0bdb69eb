/*
 * Option panel for showing only the last characters of a string: a 0 to 1000 spinner sets how many
 * remain, read from and written to the "count" key.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

/**
 * The options of "Show only the last characters": how many characters stay visible.
 */
class LastCharactersOptions extends OptionsComposite {

    private final Spinner count;

    LastCharactersOptions(Composite parent, OptionsContext context) {
        super(parent, context, "Only the last characters of the string stay; the others are replaced with '*'.");
        count = spinner("Characters shown:", 0, 1000);
    }

    @Override
    void showOptions(Map<String, Object> options) {
        // Without a usable count it shows 1; a value stored as the string "4" parses to 4.
        count.setSelection(intOf(options, "count", 1));
    }

    @Override
    void readOptions(Map<String, Object> options) {
        options.put("count", count.getSelection());
    }
}
