package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The Edit entry of the mapping tree's menu: edits the selected mapping.
 */
class EditMappingListener extends SelectionAdapter {
	final MappingMenuController owner;

	EditMappingListener(MappingMenuController controller) {
		this.owner = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The event is not used; the controller edits the tree's selected mapping.
		owner.editMapping();
	}
}
