/*
 * When the watched control loses focus, waits 100 ms on the owner's display and then hides and
 * disposes the popup, unless it is already disposed or focus has moved into it.
 */
package app.utils.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import t3.utils.swt.SwtUtils;

class ShellCloseOnFocusLost extends FocusAdapter {
	final Shell popup;
	final Shell owner;
	
	ShellCloseOnFocusLost(Shell popup, Shell owner) {
		this.popup = popup; this.owner = owner;
	}
	
	@Override
	public void focusLost(FocusEvent e) {
		if (popup.isDisposed()) return;
		Display display = owner.getDisplay();
		display.timerExec(100, () -> {
			if (popup.isDisposed() || SwtUtils.containsFocus(popup)) return;
			popup.setVisible(false);
			popup.dispose();
		});
	}
}
