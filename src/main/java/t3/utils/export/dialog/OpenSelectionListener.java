/*
 * Runs ExportAction.execute() each time the widget it is attached to is selected; the event
 * details are not used.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenSelectionListener extends SelectionAdapter {

  final ExportAction handler;

  OpenSelectionListener(ExportAction handler) {
    this.handler = handler;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    handler.execute();
  }

}
