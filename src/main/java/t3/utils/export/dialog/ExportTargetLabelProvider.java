/*
 * Labels each table row with its ExportTarget's source, using the source's toString() for both the
 * cell text and the tooltip.
 */
package t3.utils.export.dialog;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ExportTargetLabelProvider extends ColumnLabelProvider {

  /**
   * Package-private: the import targets table (CollectionTable) creates it.
   */
  ExportTargetLabelProvider() {
    super();
  }

  @Override
  public String getText(Object element) {
    // Elements must be ExportTarget instances, or this cast throws ClassCastException.
    return ((ExportTarget)element).getSource().toString();
  }

  @Override
  public String getToolTipText(Object element) {
    return ((ExportTarget)element).getSource().toString();
  }

}
