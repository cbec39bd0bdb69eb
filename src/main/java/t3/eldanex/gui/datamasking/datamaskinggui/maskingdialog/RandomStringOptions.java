/*
 * Option panel for random strings: a spinner from 1 to 10000 sets the generated length, kept under
 * the "length" option key.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

/**
 * The options of "Random string": the length of the generated string.
 */
class RandomStringOptions extends OptionsComposite {

    private final Spinner length;

    RandomStringOptions(Composite parent, OptionsContext context) {
        super(parent, context, "The string is replaced with random letters and digits.");
        length = spinner("Length:", 1, 10000);
    }

    @Override
    void showOptions(Map<String, Object> options) {
        // A missing or unparsable length shows 8; the spinner's minimum of 1 keeps a length of 0
        // from being entered.
        length.setSelection(intOf(options, "length", 8));
    }

    @Override
    void readOptions(Map<String, Object> options) {
        options.put("length", length.getSelection());
    }
}
