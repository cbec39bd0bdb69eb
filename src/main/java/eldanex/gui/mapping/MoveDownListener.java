package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The Move Down entry of the mapping tree's menu.
 */
class MoveDownListener extends SelectionAdapter {
	final MappingMenuController owner;

	MoveDownListener(MappingMenuController controller) {
		this.owner = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Only forwards the menu click; the controller decides what moves.
		owner.moveDown();
	}
}
