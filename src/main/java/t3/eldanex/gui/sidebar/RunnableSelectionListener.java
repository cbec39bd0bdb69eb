/*
 * Runs the given action on each selection event of the widget it listens to; default selection,
 * such as Enter, is not handled.
 */
package t3.eldanex.gui.sidebar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunnableSelectionListener extends SelectionAdapter {
	final Sidebar owner;
	final Runnable action;

	RunnableSelectionListener(Sidebar sidebar, Runnable runnable) {
		super();
		this.owner = sidebar;
		this.action = runnable;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		action.run();
	}
}
