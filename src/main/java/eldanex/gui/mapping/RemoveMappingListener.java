package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The Remove entry of the mapping tree's menu: removes the selected mappings.
 */
class RemoveMappingListener extends SelectionAdapter {
	final MappingMenuController owner;

	RemoveMappingListener(MappingMenuController controller) {
		this.owner = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Only forwards the menu click; the controller decides what is removed.
		owner.removeItem();
	}
}
