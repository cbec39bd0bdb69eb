/*
 * Provides in-place renaming of custom SQL field entries in the export panel's tree. Opening an
 * editor sets the panel's dirty flag and attaches CellEditorCancelListener2 to handle
 * cancellation. A committed value detaches the entry when empty, removes it when a sibling already
 * uses the name, or renames it and resets its SQL mapping name. It then notifies the panel's
 * fields-changed listener and clears the dirty flag.
 */
package t3.utils.export.mapping;

import com.google.common.base.Strings;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.dialogs.MessageDialogs;

class FieldNameEditingSupport extends EditingSupport {
   final CheckboxTreeViewer treeViewer;
   final Composite container;
   final ExportPanel panel;

   FieldNameEditingSupport(ExportPanel panel, ColumnViewer viewer, CheckboxTreeViewer treeViewer, Composite container) {
      super(viewer);
      this.panel = panel;
      this.treeViewer = treeViewer;
      this.container = container;
   }

   protected TextCellEditor createNameEditor(Object element) {
      this.panel.dirty = true;
      NameCellEditor editor = new NameCellEditor(this.panel, this.treeViewer.getTree());
      editor.addListener(new CellEditorCancelListener2(this, element));
      return editor;
   }

   protected boolean canEdit(Object element) {
      if (element instanceof SqlFieldTreeEntry) {
         return ((SqlFieldTreeEntry)element).isCustom();
      } else {
         return false;
      }
   }

   protected Object getValue(Object element) {
      return element instanceof SqlFieldTreeEntry ? ((SqlFieldTreeEntry)element).getFieldName() : null;
   }

   protected void setValue(Object element, Object value) {
      if (!(element instanceof SqlFieldTreeEntry)) {
         return;
      }

      if (Strings.isNullOrEmpty((String)value)) {
         ((SqlFieldTreeEntry)element).detach();
         this.treeViewer.remove(element);
         this.panel.refreshTree(this.panel.rootField);
      } else {
         boolean nameTaken = false;
         // Matches the exact, case-sensitive name among the entry's siblings; the entry itself can
         // match, and then nothing is changed.
         SqlFieldTreeEntry existing = (SqlFieldTreeEntry)((SqlFieldTreeEntry)((SqlFieldTreeEntry)element).getParent()).getChildren().stream().filter((sibling) -> {
            return sibling.getFieldName().equals(value);
         }).findFirst().orElse(null);
         if (existing != null) {
            // A different sibling already has the name, so the entry is removed rather than kept,
            // and this edit cannot leave two siblings sharing a name.
            if (!existing.equals(element)) {
               MessageDialogs.showError(this.container.getShell(), "A field with that name already exists", "A field with that name already exists.");
               this.treeViewer.remove(element);
               ((SqlFieldTreeEntry)element).detach();
            }

            nameTaken = true;
         }

         if (!nameTaken) {
            SqlFieldTreeEntry entry = (SqlFieldTreeEntry)element;
            entry.setFieldName(value.toString());
            // The mapping name is reset to the entry's path, which is read after the rename.
            entry.setMappingName(entry.getPath());
            this.treeViewer.update(element, null);
         }
      }

      this.panel.fieldsChangedListener.accept(this.panel.rootField);
      this.panel.dirty = false;
   }

   protected CellEditor getCellEditor(Object element) {
      return this.createNameEditor(element);
   }
}
