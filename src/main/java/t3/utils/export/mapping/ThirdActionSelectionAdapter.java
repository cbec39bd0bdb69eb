/*
 * Forwards each selection event to the owner dialog's moveUp; the event itself is ignored, so the
 * dialog decides what is moved.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ThirdActionSelectionAdapter extends SelectionAdapter {
   final ExportSettingsDialog owner;

   ThirdActionSelectionAdapter(ExportSettingsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.moveUp();
   }
}
