package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

/**
 * The options of "Random date in a range": the first and the last day of the range.
 */
class ColumnDefinition extends OptionsComposite {

    private final DateTime from;
    private final DateTime to;

    ColumnDefinition(Composite parent, OptionsContext context) {
        super(parent, context, "The date is replaced with a random date between the two days (UTC).");
        from = date("From:");
        to = date("To:");
    }

    @Override
    void showOptions(Map<String, Object> options) {
        // A missing day shows today (UTC), and loadRule then writes that day into the rule.
        showMillis(from, options.get("from"));
        showMillis(to, options.get("to"));
    }

    @Override
    void readOptions(Map<String, Object> options) {
        // Both days are stored as epoch milliseconds of UTC midnight, so 1 January 1970 is 0.
        options.put("from", millisOf(from));
        options.put("to", millisOf(to));
    }
}
