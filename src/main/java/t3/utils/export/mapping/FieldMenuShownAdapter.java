/*
 * Sets the enabled state of a field context menu's six items each time the menu opens. The owner
 * first updates its buttons, and the items then follow its selection and its dirty flag.
 */
package t3.utils.export.mapping;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

import t3.utils.gui.TextMenuItem;

class FieldMenuShownAdapter extends MenuAdapter {
   final TextMenuItem addItem;
   final TextMenuItem editItem;
   final TextMenuItem moveUpItem;
   final TextMenuItem moveDownItem;
   final TextMenuItem copyItem;
   final TextMenuItem deleteItem;
   final ExportSettingsDialog owner;

   FieldMenuShownAdapter(ExportSettingsDialog owner, TextMenuItem addItem, TextMenuItem editItem, TextMenuItem moveUpItem, TextMenuItem moveDownItem, TextMenuItem copyItem, TextMenuItem deleteItem) {
      this.owner = owner;
      this.addItem = addItem;
      this.editItem = editItem;
      this.moveUpItem = moveUpItem;
      this.moveDownItem = moveDownItem;
      this.copyItem = copyItem;
      this.deleteItem = deleteItem;
   }

   @Override
   public void menuShown(MenuEvent event) {
      this.owner.updateButtons();
      IStructuredSelection selection = this.owner.getSelection();
      if (selection != null) {
         // With a selection and no edit open, add, copy and delete are on, edit follows
         // areAllEnabled, and the move items depend on the first selected entry's position among
         // its siblings.
         if (!selection.isEmpty() && !this.owner.dirty) {
            AbstractFieldTreeEntry first = (AbstractFieldTreeEntry)selection.getFirstElement();
            AbstractFieldTreeEntry parent = first.getParent();
            this.addItem.setEnabled(true);
            this.editItem.setEnabled(this.owner.areAllEnabled());
            this.moveUpItem.setEnabled(parent.getChildren().indexOf(first) > 0);
            // Example: the first selected entry is at index 2 of 5 siblings with 2 selected, so 2
            // + 2 = 4 < 5 and down is on; with 3 selected, 5 is not below 5 and down is off.
            this.moveDownItem.setEnabled(parent.getChildren().indexOf(first) + selection.size() < parent.getChildren().size());
            this.copyItem.setEnabled(true);
            this.deleteItem.setEnabled(true);
         } else {
            // Otherwise only add can be on, and only while no edit is open.
            this.addItem.setEnabled(!this.owner.dirty);
            this.editItem.setEnabled(false);
            this.moveUpItem.setEnabled(false);
            this.moveDownItem.setEnabled(false);
            this.copyItem.setEnabled(false);
            this.deleteItem.setEnabled(false);
         }

      }
   }
}
