/*
 * Binds one ItemData to an SWT selection: when the widget is selected, the item fixed at
 * construction is passed to the chooser's select method.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.ItemData;

class ItemSelectionListener extends SelectionAdapter {

  final ItemChooser handler;
  final ItemData item;

  ItemSelectionListener(ItemChooser handler, ItemData i) {
    this.handler = handler;
    item = i;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    handler.select(item);
  }
}
