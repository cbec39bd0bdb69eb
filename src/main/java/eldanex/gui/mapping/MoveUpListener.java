package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The Move Up entry of the mapping tree's menu.
 */
class MoveUpListener extends SelectionAdapter {
	final MappingMenuController owner;

	MoveUpListener(MappingMenuController controller) {
		this.owner = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Only forwards the menu click; the controller decides what moves.
		owner.moveUp();
	}
}
