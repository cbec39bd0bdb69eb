/*
 * On a mouse double-click, calls open() on the ExportSourcePanel it was built with; the event
 * itself is ignored.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class OwnerDoubleClickListener extends MouseAdapter {

  final ExportSourcePanel owner;

  OwnerDoubleClickListener(ExportSourcePanel owner) {
    this.owner = owner;
  }

  @Override
  public void mouseDoubleClick(MouseEvent e) {
    owner.open();
  }
}
