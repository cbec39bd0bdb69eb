/*
 * Each mouse release passes the owner's element to the owner's controller through activate.
 */
package eldanex.gui.mapping;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class TreeMouseUpListener extends MouseAdapter {
	final ActionOwner owner;

	TreeMouseUpListener(ActionOwner owner) {
		this.owner = owner;

	}

	@Override
	public void mouseUp(MouseEvent e) {
		owner.controller.activate(owner.element);
	}
}
