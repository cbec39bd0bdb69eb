/*
 * Sorts the owner's fields by the direction named in the sort combo; the combo text must exactly
 * equal a SortDirection constant name, or valueOf throws IllegalArgumentException.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.tableview.SortDirection;

class SortModeSelectionAdapter extends SelectionAdapter {
   final ExportSettingsDialog owner;

   SortModeSelectionAdapter(ExportSettingsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.sortBy(SortDirection.valueOf(this.owner.sortCombo.getText()));
   }
}
