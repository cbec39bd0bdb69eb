package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * The options of "Replace with a fixed value": the string put in place of the value.
 */
class DocsTableView extends OptionsComposite {

    private final Text value;

    DocsTableView(Composite parent, OptionsContext context) {
        super(parent, context, "The whole string is replaced with the fixed value.");
        value = text("Fixed value:");
    }

    @Override
    void showOptions(Map<String, Object> options) {
        // A missing value shows an empty field, so the loaded rule then gets an empty string as
        // its value.
        value.setText(textOf(options, "value"));
    }

    @Override
    void readOptions(Map<String, Object> options) {
        // Stored untrimmed, so leading and trailing spaces are kept.
        options.put("value", value.getText());
    }
}
