package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The Unset Primary Key entry of the mapping tree's menu.
 */
class UnsetPrimaryKeyListener extends SelectionAdapter {
	final MappingMenuController owner;

	UnsetPrimaryKeyListener(MappingMenuController controller) {
		this.owner = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// All the work is left to the menu controller.
		owner.unsetPrimaryKey();
	}
}
