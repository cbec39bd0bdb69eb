/*
 * Option panel for replacing a date with a fixed day: one date control whose day is stored under
 * "date" as epoch milliseconds at UTC midnight.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

/**
 * The options of "Replace with a fixed date": the date.
 */
class FixedDateOptions extends OptionsComposite {

    private final DateTime date;

    FixedDateOptions(Composite parent, OptionsContext context) {
        super(parent, context, "The date is replaced with the fixed day (UTC midnight).");
        date = date("Date:");
    }

    @Override
    void showOptions(Map<String, Object> options) {
        // A missing or blank option shows today's UTC date, which the commit after loading then
        // stores in the rule.
        showMillis(date, options.get("date"));
    }

    @Override
    void readOptions(Map<String, Object> options) {
        options.put("date", millisOf(date));
    }
}
