/*
 * Fills the tree's context menu each time it is shown, by passing the menu of the panel viewer's
 * tree to populateMenu.
 */
package eldanex.gui.mapping;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

class TreeMenuListener extends MenuAdapter {
	final MappingMenuController owner;

	TreeMenuListener(MappingMenuController controller) {
		super();
		this.owner = controller;
	}

	@Override
	public void menuShown(MenuEvent e) {
		TreeViewer viewer = owner.panel.getViewer();
		owner.populateMenu(viewer.getTree().getMenu());
	}
}
