/*
 * Labels each import target row with its destination collection name, plus a tooltip that names
 * that collection and says a double-click changes it.
 */
package t3.utils.export.dialog;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class CollectionLabelProvider extends ColumnLabelProvider {
	@Override
	public String getText(Object element) {
		ExportTarget target = (ExportTarget)element;
		return target.getCollection();
	}

	@Override
	public String getToolTipText(Object element) {
		ExportTarget target = (ExportTarget)element;
		return "Will be inserted in collection '" + target.getCollection() + "'\n\nDouble-click to change";
	}
}
