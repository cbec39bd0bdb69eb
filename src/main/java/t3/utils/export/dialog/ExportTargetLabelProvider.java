package t3.utils.export.dialog;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Labels each row with its source's text. The tooltip shows the same text.
 */
class ExportTargetLabelProvider extends ColumnLabelProvider {

  /**
   * Private, so only code inside this class can create an instance.
   */
  ExportTargetLabelProvider() {
    super();
  }

  @Override
  public String getText(Object element) {
    return ((ExportTarget)element).getSource().toString();
  }

  @Override
  public String getToolTipText(Object element) {
    return ((ExportTarget)element).getSource().toString();
  }

}
