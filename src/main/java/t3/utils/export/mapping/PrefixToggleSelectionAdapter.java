/*
 * Ties the schema text field to its checkbox. A selection sets the text's enabled state to match
 * the checkbox, and the format options take the current schema text while it is enabled, or null
 * when it is disabled.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PrefixToggleSelectionAdapter extends SelectionAdapter {
   final SqlExportOptionsPanel owner;

   PrefixToggleSelectionAdapter(SqlExportOptionsPanel owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.schemaText.setEnabled(this.owner.schemaButton.getSelection());
      if (this.owner.schemaText.getEnabled()) {
         this.owner.formatOptions.schemaName = this.owner.schemaText.getText();
      } else {
         this.owner.formatOptions.schemaName = null;
      }

   }
}
