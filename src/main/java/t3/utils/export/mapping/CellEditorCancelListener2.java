/*
 * Handles a cancelled name edit in the SQL field tree: an entry that still has no name is
 * detached, otherwise its name is added to the panel's document as an UNKNOWN-typed field. It then
 * rebuilds the tree, notifies the fields-changed listener, clears the dirty flag that
 * FieldNameEditingSupport set when the editor opened, and refreshes the buttons.
 */
package t3.utils.export.mapping;

import com.google.common.base.Strings;

import org.eclipse.jface.viewers.ICellEditorListener;

import app.utils.document.DocumentField;
import app.utils.document.FieldType;

class CellEditorCancelListener2 implements ICellEditorListener {
   final Object element;
   final FieldNameEditingSupport parent;

   CellEditorCancelListener2(FieldNameEditingSupport parent, Object element) {
      this.parent = parent;
      this.element = element;
   }

   public void applyEditorValue() {
   }

   public void cancelEditor() {
      AbstractFieldTreeEntry entry = (AbstractFieldTreeEntry)this.element;
      if (Strings.isNullOrEmpty(entry.getFieldName())) {
         entry.detach();
      } else if (this.parent.panel.document != null) {
         this.parent.panel.document.addField(new DocumentField(entry.getFieldName(), FieldType.UNKNOWN));
      }

      this.parent.panel.refreshTree(this.parent.panel.rootField);
      this.parent.treeViewer.refresh();
      this.parent.panel.fieldsChangedListener.accept(this.parent.panel.rootField);
      this.parent.panel.dirty = false;
      this.parent.panel.refreshButtons();
   }

   public void editorValueChanged(boolean oldValidState, boolean newValidState) {
   }
}
