/*
 * Forwards each selection event to the owning FieldTreeControl's performSecondAction; the event's
 * contents are ignored and the control decides what happens.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecondActionSelectionAdapter extends SelectionAdapter {
   final FieldTreeControl owner;

   SecondActionSelectionAdapter(FieldTreeControl owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.performSecondAction();
   }
}
