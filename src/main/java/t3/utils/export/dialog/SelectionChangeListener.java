/*
 * On each selection, copies the panel's checkbox value into its shared state object, then calls
 * refresh() and reload() in that order, so both see the updated checked flag.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionChangeListener extends SelectionAdapter {

  final ExportSourcePanel owner;

  SelectionChangeListener(ExportSourcePanel owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.state.checked = owner.checkBox.getSelection();
    owner.refresh();
    owner.reload();
  }
}
