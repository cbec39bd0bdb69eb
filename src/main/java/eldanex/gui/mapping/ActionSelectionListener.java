/*
 * Forwards each selection event of the widget it listens to into a setPrimaryKey call on its
 * MappingMenuController; the event itself is not read.
 */
package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener extends SelectionAdapter {
	final MappingMenuController owner;

	ActionSelectionListener(MappingMenuController controller) {
		super();
		this.owner = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.setPrimaryKey();
	}
}
