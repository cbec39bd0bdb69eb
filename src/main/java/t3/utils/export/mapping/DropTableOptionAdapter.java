/*
 * Mirrors the drop-table checkbox into the owning panel's format options: each selection event
 * copies the button's checked state into useDropTableStmt.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DropTableOptionAdapter extends SelectionAdapter {
   final SqlExportOptionsPanel owner;

   DropTableOptionAdapter(SqlExportOptionsPanel owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.formatOptions.useDropTableStmt = this.owner.dropTableButton.getSelection();
   }
}
