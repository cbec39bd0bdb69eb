/*
 * Forwards each selection event to the owner dialog's moveDown; the event itself is ignored, so
 * the dialog decides what is moved.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FieldPanelSelectionAdapter extends SelectionAdapter {
   final ExportSettingsDialog owner;

   FieldPanelSelectionAdapter(ExportSettingsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.moveDown();
   }
}
