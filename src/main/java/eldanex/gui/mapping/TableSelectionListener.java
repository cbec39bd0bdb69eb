/*
 * Reloads the selector panel only when the combo index differs from its stored selectedIndex,
 * which is updated before refresh(true) is called.
 */
package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TableSelectionListener extends SelectionAdapter {

	final SelectorPanel owner;

	TableSelectionListener(SelectorPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// ne recharge que si la sélection a changé
		if (owner.combo.getSelectionIndex() != owner.selectedIndex) {
			owner.selectedIndex  = owner.combo.getSelectionIndex();
			owner.refresh(true);
		}
	}
}
