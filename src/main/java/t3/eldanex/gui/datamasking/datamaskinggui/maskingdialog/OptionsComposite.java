package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ChangeType;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingRule;

/**
 * The options panel of one masking technique: an info text and the technique's option controls.
 * It shows the options of the loaded rule, and every change of a control is written back into
 * that rule (so each rule keeps its own options while the panel is shared).
 */
abstract class OptionsComposite extends Composite {

    final OptionsContext context;
    final Label infoLabel;
    /** A further section below the options (none by default). */
    Control extraSection;

    /**
     * The options as last read from the controls. loadRule fills this from the rule first, then
     * commit replaces it.
     */
    private final Map<String, Object> options = new LinkedHashMap<>();
    private MaskingRule loaded;
    /**
     * True while showOptions sets the controls, so their events neither commit half-set values nor
     * fire changes.
     */
    private boolean loading;

    OptionsComposite(Composite parent, OptionsContext context, String info) {
        super(parent, SWT.NONE);
        this.context = context;
        setLayout(new GridLayout(2, false));
        infoLabel = new Label(this, SWT.WRAP);
        infoLabel.setText(info);
        final GridData data = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
        // Lets the text wrap at about 360 pixels instead of widening the panel to fit the whole
        // text.
        data.widthHint = 360;
        infoLabel.setLayoutData(data);
    }

    /** Shows the options of the rule; later changes go into it. */
    void loadRule(MaskingRule rule) {
        loaded = rule;
        options.clear();
        options.putAll(rule.getOptions());
        loading = true;
        try {
            showOptions(options);
        } finally {
            loading = false;
        }
        // Writes the controls' values back at once. Missing options thus get their defaults in the
        // rule, and options the panel does not read are dropped.
        commit();
    }

    /** Enables the controls for the current values; nothing by default. */
    void refreshControls() {
    }

    /** Makes the panel hold the rule's options: the controls' values when it is the loaded rule. */
    void applyTo(MaskingRule rule) {
        // An identity check: for the loaded rule the controls already hold its values, so they are
        // only written back.
        if (rule == loaded) {
            commit();
        } else {
            loadRule(rule);
        }
    }

    /** The options as the controls give them. */
    Map<String, Object> getOptions() {
        // A copy, so the rule does not share the panel's map and a later commit cannot change it.
        return new LinkedHashMap<>(options);
    }

    /** Sets the controls from the options (missing ones to their defaults). */
    abstract void showOptions(Map<String, Object> options);

    /** Puts the controls' values into the options. */
    abstract void readOptions(Map<String, Object> options);

    /** To be called by the controls on every change. */
    final void changed() {
        if (!loading) {
            commit();
            // Committed before refreshControls and the change event, so both see the rule's new
            // options.
            refreshControls();
            context.fireChange(ChangeType.OPTION_CHANGE, this);
        }
    }

    private void commit() {
        options.clear();
        readOptions(options);
        // Until a rule is loaded, the values are kept only in the panel.
        if (loaded != null) {
            loaded.setOptions(getOptions());
        }
    }

    // ---- controls

    Label label(String text) {
        final Label label = new Label(this, SWT.NONE);
        label.setText(text);
        return label;
    }

    Text text(String label) {
        label(label);
        final Text text = new Text(this, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        text.addModifyListener(e -> changed());
        return text;
    }

    Spinner spinner(String label, int min, int max) {
        label(label);
        final Spinner spinner = new Spinner(this, SWT.BORDER);
        // Starts at min, with no decimal digits, a step of 1 and a page of 10.
        spinner.setValues(min, min, max, 0, 1, 10);
        spinner.addModifyListener(e -> changed());
        return spinner;
    }

    DateTime date(String label) {
        label(label);
        final DateTime date = new DateTime(this, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
        date.addListener(SWT.Selection, e -> changed());
        return date;
    }

    Button radio(String text) {
        final Button radio = new Button(this, SWT.RADIO);
        radio.setText(text);
        radio.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        radio.addListener(SWT.Selection, e -> changed());
        return radio;
    }

    static int intOf(Map<String, Object> options, String key, int fallback) {
        final Object v = options.get(key);
        try {
            // Numbers are cut to an int (2.9 gives 2) and strings are parsed after trimming. Null,
            // or a string that is not a whole number such as "2.5", gives the fallback.
            return v instanceof Number ? ((Number) v).intValue() : v == null ? fallback : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String textOf(Map<String, Object> options, String key) {
        final Object v = options.get(key);
        return v == null ? "" : v.toString();
    }

    /** The date of the control as epoch milliseconds (UTC midnight). */
    static long millisOf(DateTime date) {
        // DateTime months run from 0 to 11, hence the +1; 1 January 1970 gives 0.
        return java.time.LocalDate.of(date.getYear(), date.getMonth() + 1, date.getDay())
                .atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /** Shows the date of the epoch milliseconds (UTC) in the control; today when missing. */
    static void showMillis(DateTime date, Object millis) {
        // Takes numbers or numeric strings with any fraction cut off, so "86400000.0" shows 2
        // January 1970. Null or a blank string shows today, and a non-numeric string throws
        // NumberFormatException.
        final java.time.LocalDate day = millis instanceof Number || (millis != null && !millis.toString().isBlank())
                ? java.time.Instant.ofEpochMilli((long) Double.parseDouble(millis.toString())).atZone(java.time.ZoneOffset.UTC).toLocalDate()
                : java.time.LocalDate.now(java.time.ZoneOffset.UTC);
        // Minus 1 because DateTime counts months from 0.
        date.setDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
    }
}
