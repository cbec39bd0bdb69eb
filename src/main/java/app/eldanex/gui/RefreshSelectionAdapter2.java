/*
 * Calls refresh on its RefreshTarget each time the widget it listens to is selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionAdapter2 extends SelectionAdapter {
  final RefreshTarget target;

  RefreshSelectionAdapter2(RefreshTarget target) {
    this.target = target;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    target.refresh(); 
  }
}
