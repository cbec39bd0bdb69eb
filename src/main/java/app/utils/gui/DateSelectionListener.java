package app.utils.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.values.types.ValueType;

/** Switches the target to the date value type when selected. */
class DateSelectionListener extends SelectionAdapter {
	final TypedValueEditor target;
	DateSelectionListener(TypedValueEditor target) { this.target = target; }

	/**
	 * Sets DATE on every selection event without looking at the widget's state.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) { target.setValueType(ValueType.DATE); }
}
