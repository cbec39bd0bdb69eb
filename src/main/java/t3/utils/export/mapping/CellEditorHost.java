/*
 * Provides in-place name editing for custom CSV field entries in a checkbox tree, backed by a
 * MappingModel. Opening an editor marks the model dirty. Committing a value detaches the entry if
 * the name is empty, drops it if a sibling already holds the name, and renames it otherwise. It
 * then notifies the model's fields-changed listener and clears the dirty flag.
 */
package t3.utils.export.mapping;

import com.google.api.client.util.Strings;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.dialogs.MessageDialogs;

class CellEditorHost extends EditingSupport {
   final CheckboxTreeViewer treeViewer;
   final Composite container;
   final MappingModel model;

   CellEditorHost(MappingModel model, ColumnViewer viewer, CheckboxTreeViewer treeViewer, Composite container) {
      super(viewer);
      this.model = model;
      this.treeViewer = treeViewer;
      this.container = container;
   }

   protected CellEditor getCellEditor(Object element) {
      // The dirty flag stays set while the editor is open and is cleared at the end of setValue;
      // refreshButtons lets the buttons reflect it at once.
      this.model.dirty = true;
      this.model.refreshButtons();
      NameCellEditor editor = new NameCellEditor(this.model, this.treeViewer.getTree());
      editor.addListener(new CellEditorCancelListener(this, element));
      return editor;
   }

   /**
    * Only CSV entries that report isCustom can be renamed; any other element type returns false.
    */
   protected boolean canEdit(Object element) {
      if (element instanceof CsvFieldTreeEntry) {
         return ((CsvFieldTreeEntry)element).isCustom();
      } else {
         return false;
      }
   }

   protected Object getValue(Object element) {
      return element instanceof CsvFieldTreeEntry ? ((CsvFieldTreeEntry)element).getFieldName() : null;
   }

   protected void setValue(Object element, Object value) {
      if (!(element instanceof CsvFieldTreeEntry)) {
         return;
      }

      // A null or empty name removes the entry from its parent and from the viewer, then rebuilds
      // the tree from the current root.
      if (Strings.isNullOrEmpty((String)value)) {
         ((CsvFieldTreeEntry)element).detach();
         this.treeViewer.remove(element);
         this.model.refreshTree(this.model.rootField);
      } else {
         boolean nameTaken = false;
         // Searches the entry's siblings for an exact, case-sensitive name match; the entry itself
         // is among them, so re-entering its current name finds the entry and changes nothing.
         CsvFieldTreeEntry existing = (CsvFieldTreeEntry)((CsvFieldTreeEntry)((CsvFieldTreeEntry)element).getParent()).getChildren().stream().filter((sibling) -> {
            return sibling.getFieldName().equals(value);
         }).findFirst().orElse(null);
         if (existing != null) {
            // A different sibling holds the name, so the entry is removed, as in the SQL editor
            // (left among its parent's children it would be exported under its old name).
            if (!existing.equals(element)) {
               MessageDialogs.showError(this.container.getShell(), "A field with that name already exists", "A field with that name already exists.");
               this.treeViewer.remove(element);
               ((CsvFieldTreeEntry)element).detach();
            }

            nameTaken = true;
         }

         if (!nameTaken) {
            ((CsvFieldTreeEntry)element).setFieldName(value.toString());
            this.treeViewer.update(element, null);
         }
      }

      // Every path except the early return for a non-CSV element reaches this point, including a
      // rejected name, so listeners always see the final tree.
      this.model.fieldsChangedListener.accept(this.model.rootField);
      this.model.dirty = false;
      this.model.refreshButtons();
   }
}
