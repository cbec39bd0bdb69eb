package t3.eldanex.gui.sidebar;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

import app.eldanex.gui.AppWindow;

/**
 * Runs the tab's action on a left click, unless a sidebar pop-up is just closing (the click that
 * closed the pop-up must not open it again).
 */
class TabClickListener extends MouseAdapter {
	final SidebarTab tab;
	final Runnable action;

	TabClickListener(SidebarTab tab, Runnable action) {
		this.tab = tab;
		this.action = action;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// Button 1 is the left button; other buttons, and the click that closed a pop-up, are
		// ignored.
		if (e.button == 1 && !AppWindow.getInstance().isPopupClosing()) {
			action.run();
		}
	}
}
