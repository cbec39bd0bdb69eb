package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The Add Sibling entry of the mapping tree's menu.
 */
class AddSiblingListener extends SelectionAdapter {
	final MappingMenuController owner;

	AddSiblingListener(MappingMenuController controller) {
		this.owner = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The event itself is not used; only the click matters.
		owner.addSibling();
	}
}
