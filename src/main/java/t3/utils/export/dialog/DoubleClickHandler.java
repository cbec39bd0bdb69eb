/*
 * Forwards a mouse double-click on the widget it is attached to into ExportAction.execute(),
 * ignoring the event details.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickHandler extends MouseAdapter {

  final ExportAction handler;

  DoubleClickHandler(ExportAction handler) {
    this.handler = handler;
  }

  @Override
  public void mouseDoubleClick(MouseEvent e) {
    handler.execute();
  }
}
