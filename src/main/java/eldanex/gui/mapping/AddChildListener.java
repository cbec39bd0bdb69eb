package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The Add Child entry of the mapping tree's menu.
 */
class AddChildListener extends SelectionAdapter {
	final MappingMenuController owner;

	AddChildListener(MappingMenuController controller) {
		this.owner = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The event itself is not used; only the click matters.
		owner.addChild();
	}
}
