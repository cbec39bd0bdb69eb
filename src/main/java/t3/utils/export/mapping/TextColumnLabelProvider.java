/*
 * Label provider that shows each field entry's type summary in its column, leaving parent entries
 * blank.
 */
package t3.utils.export.mapping;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class TextColumnLabelProvider extends ColumnLabelProvider {
	final ExportPanel fieldTree;
	
	TextColumnLabelProvider(ExportPanel fieldTree) {
		this.fieldTree = fieldTree;
	}
	
	@Override
	public String getText(Object element) {
		// Every element is cast to SqlFieldTreeEntry.
		var entry = (SqlFieldTreeEntry) element;

		//Parent entries show no type summary.
		if (entry.hasChildren()) {
			return "";
		}
		
		return entry.getTypeSummary();
	}
}
