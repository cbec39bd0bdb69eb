/*
 * Passes the combo's current selection to the owner's onComboSelected on each selection event,
 * reading it from the owner's combo rather than from the event.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ComboSelectionListener extends SelectionAdapter {
	final DelimiterOwner owner;

	ComboSelectionListener(DelimiterOwner owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.onComboSelected(owner.combo.getSelection());
	}
}
