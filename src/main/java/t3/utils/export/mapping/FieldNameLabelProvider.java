/*
 * Supplies the field-name column text: a CSV entry's display name, and an empty string for any
 * other element.
 */
package t3.utils.export.mapping;

import t3.utils.docsview.ColumnTextProvider;

class FieldNameLabelProvider extends ColumnTextProvider {
   final MappingModel model;

   FieldNameLabelProvider(MappingModel model) {
      this.model = model;
   }

   @Override
   public String getText(Object element) {
      return element instanceof CsvFieldTreeEntry ? ((CsvFieldTreeEntry)element).getDisplayName() : "";
   }
}
