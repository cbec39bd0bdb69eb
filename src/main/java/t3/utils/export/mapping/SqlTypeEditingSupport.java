/*
 * Offers a combo editor for an SQL field entry's column type, listing every SqlType and showing
 * each one in the panel's current format. The generic ComboBoxEditingSupport hooks delegate to
 * typed helpers that read and write the entry's column mapping. A change updates the row and
 * notifies the panel's fields-changed listener.
 */
package t3.utils.export.mapping;

import com.google.common.base.Strings;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnViewer;

import t3.sqlnosql.tosql.SqlType;
import t3.utils.widgets.ComboBoxEditingSupport;

class SqlTypeEditingSupport extends ComboBoxEditingSupport {
   final CheckboxTreeViewer treeViewer;
   final ExportPanel panel;

   SqlTypeEditingSupport(ExportPanel panel, ColumnViewer viewer, CheckboxTreeViewer treeViewer) {
      super(viewer);
      this.panel = panel;
      this.treeViewer = treeViewer;
   }

   @Override
   protected boolean canEdit(Object element) {
      // Every element is cast to SqlFieldTreeEntry; only leaf entries with a non-empty name are
      // editable, and entries with children never are.
      SqlFieldTreeEntry entry = (SqlFieldTreeEntry)element;
      if (entry.hasChildren()) {
         return false;
      } else {
         return !Strings.isNullOrEmpty(entry.getFieldName());
      }
   }

   protected String toDisplayText(SqlType type) {
      return type.toNativeDisplayString(this.panel.format);
   }

   protected SqlType getSqlType(Object element) {
      return ((SqlFieldTreeEntry)element).getColumnMapping().type;
   }

   protected void setSqlType(Object element, SqlType type) {
      ((SqlFieldTreeEntry)element).setMappingType(type);
      this.treeViewer.update(element, null);
      this.panel.fieldsChangedListener.accept(this.panel.rootField);
   }

   protected SqlType[] getSqlTypes(Object element) {
      // Every element gets the same full list, in the enum's declaration order.
      return SqlType.values();
   }

   @Override
   protected Object[] getChoices(Object element) {
      return this.getSqlTypes(element);
   }

   @Override
   protected void applyChoice(Object element, Object choice) {
      this.setSqlType(element, (SqlType)choice);
   }

   @Override
   protected Object getCurrentChoice(Object element) {
      return this.getSqlType(element);
   }

   @Override
   protected String getChoiceText(Object choice) {
      return this.toDisplayText((SqlType)choice);
   }
}
