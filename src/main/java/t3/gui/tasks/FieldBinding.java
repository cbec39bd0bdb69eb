package t3.gui.tasks;

import t3.gui.DateTimeValue;

/**
 * Ties schedule widgets of the {@link DialogHost} to a schedule value and to the label that
 * describes it.
 */
abstract class FieldBinding {

    /** The value the widgets show. */
    abstract DateTimeValue currentValue();

    /** Shows the value in the widgets. */
    abstract void applyValue(DateTimeValue value);

    /** Shows the text in the binding's label. */
    abstract void applyLabel(String label);
}
