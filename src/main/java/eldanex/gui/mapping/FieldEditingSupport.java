package eldanex.gui.mapping;

import org.eclipse.jface.viewers.TreeViewer;

import t3.utils.editing.TextCellEditingSupport;
import t3.utils.sqlexport.mongomappings.TableElement;

/**
 * The Field column is not edited in place: field names come from the documents (a mapping's
 * field is changed with Edit). Only the editor's activation passes here.
 */
class FieldEditingSupport extends TextCellEditingSupport {
	final MappingTreeComposite owner;

	FieldEditingSupport(MappingTreeComposite owner, TreeViewer viewer) {
		super(viewer);
		this.owner = owner;
	}

	@Override
	protected boolean canEdit(Object element) {
		// Never editable, so the editor never reaches setValue.
		return false;
	}

	@Override
	protected Object getValue(Object element) {
		// Elements other than TableElement give an empty string.
		return element instanceof TableElement ? ((TableElement) element).getField().getName() : "";
	}

	@Override
	protected void setValue(Object element, Object value) {
		// names are not edited here
	}
}
