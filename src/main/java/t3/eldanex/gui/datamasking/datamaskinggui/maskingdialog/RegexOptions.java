/*
 * Option panel for masking regular expression matches: a text field holds the expression, stored
 * as typed under "regex".
 */
package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * The options of "Mask matches of a regular expression": the expression.
 */
class RegexOptions extends OptionsComposite {

    private final Text regex;

    RegexOptions(Composite parent, OptionsContext context) {
        super(parent, context, "The parts of the string that match the regular expression are replaced with '*'.");
        regex = text("Regular expression:");
    }

    @Override
    void showOptions(Map<String, Object> options) {
        // A missing expression shows an empty field; the text is neither trimmed nor parsed here,
        // so whatever is typed is stored.
        regex.setText(textOf(options, "regex"));
    }

    @Override
    void readOptions(Map<String, Object> options) {
        options.put("regex", regex.getText());
    }
}
