/*
 * Runs the given action on each mouse button release over the control it listens to; a press alone
 * does nothing.
 */
package t3.eldanex.gui.sidebar;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class RunnableMouseListener extends MouseAdapter {
	final Sidebar owner;
	final Runnable action;

	RunnableMouseListener(Sidebar sidebar, Runnable runnable) {
		super();
		this.owner = sidebar;
		this.action = runnable;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		action.run();
	}
}
