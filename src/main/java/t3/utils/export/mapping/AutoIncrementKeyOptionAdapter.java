/*
 * Mirrors the auto-increment key checkbox into the owning panel's format options: each selection
 * event copies the button's current checked state into useAutoPrimaryKey.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AutoIncrementKeyOptionAdapter extends SelectionAdapter {
   final SqlExportOptionsPanel owner;

   AutoIncrementKeyOptionAdapter(SqlExportOptionsPanel owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.formatOptions.useAutoPrimaryKey = this.owner.autoIncrementKeyButton.getSelection();
   }
}
