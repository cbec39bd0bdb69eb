/*
 * Viewer filter that, while the ExportPanel's filterActive flag is set, shows only entries whose
 * boolean checked flag is set, and otherwise shows everything.
 */
package t3.utils.export.mapping;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

class CheckedFieldFilter extends ViewerFilter {
	final ExportPanel fieldTree;
	
	CheckedFieldFilter(ExportPanel fieldTree) {
		this.fieldTree = fieldTree;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (fieldTree.filterActive) {
			// Every element is cast to AbstractFieldTreeEntry.
			var entry = ((AbstractFieldTreeEntry) element);

			return entry.isChecked();
		}

		return true;
	}
}
