/*
 * Dismisses a Tooltip on mouse-down: the popup is hidden at once and disposed 100 milliseconds
 * later through the display's timer.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Shell;

class TooltipMouseAdapter extends MouseAdapter {
  final Tooltip tooltip;
  final Shell shell;

  TooltipMouseAdapter(Tooltip tooltip, Shell shell) {
    this.tooltip = tooltip;
    this.shell = shell;
  }

  public void mouseDown(MouseEvent e) {
    // A disposed popup would throw on setVisible, so the check returns first.
    if (tooltip.popup.isDisposed()) {
      return;
    }
    tooltip.popup.setVisible(false); // Immediately hide the tooltip.
    // Then after 100ms, dispose of it
    shell.getDisplay().timerExec(100, tooltip.popup::dispose);
  }
}
