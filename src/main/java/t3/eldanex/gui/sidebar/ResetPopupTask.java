package t3.eldanex.gui.sidebar;

import java.util.Timer;
import java.util.TimerTask;

import app.eldanex.gui.AppWindow;

/**
 * Clears the popup-closing flag on the application window, then cancels its own timer so the timer
 * thread ends.
 */
class ResetPopupTask extends TimerTask {
	final SidebarPopup popup;
	final Timer timer;

	ResetPopupTask(SidebarPopup sidebarPopup, Timer t) {
		super();
		this.popup = sidebarPopup;
		this.timer = t;
	}

	@Override
	public void run() {
		// This runs on the timer thread, so the window is touched on the display thread.
		final AppWindow window = AppWindow.getInstance();
		if (!window.getShell().isDisposed()) {
			window.getShell().getDisplay().asyncExec(() -> window.setPopupClosing(false));
		}
		timer.cancel();
	}
}
