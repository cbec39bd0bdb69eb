package eldanex.gui.mapping;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.TreeViewer;

import app.utils.Feature;
import app.utils.LicenseState;
import t3.utils.editing.TextCellEditingSupport;
import t3.utils.sqlexport.mongomappings.ArrayToRowsMapping;
import t3.utils.sqlexport.mongomappings.ColumnMapping;
import t3.utils.sqlexport.mongomappings.TableElement;

/**
 * Renames the column of a column mapping, or the index column of array rows. A name that the
 * table has already is kept apart by the table with a suffix ("name_1"), which the migration's log
 * reports.
 */
class SqlColumnEditingSupport extends TextCellEditingSupport {

	SqlColumnEditingSupport(TreeViewer viewer) {
		super(viewer);
	}

	@Override
	protected boolean canEdit(Object element) {
		// Ignored mappings show "-" and cannot be renamed. Both accepted types are cast to
		// TableElement here, so they must stay table elements.
		return (element instanceof ColumnMapping || element instanceof ArrayToRowsMapping)
				&& !((TableElement) element).isIgnored();
	}

	@Override
	protected Object getValue(Object element) {
		if (element instanceof ColumnMapping) {
			// A null name is offered as an empty text, never as null.
			return StringUtils.defaultString(((ColumnMapping) element).getColumnName());
		}
		return StringUtils.defaultString(((ArrayToRowsMapping) element).getIndexColumnName());
	}

	@Override
	protected void setValue(Object element, Object value) {
		// A blank entry or an unchanged name leaves the mapping as it is. The license check comes
		// last, so it runs only for a real change.
		String name = StringUtils.trimToNull((String) value);
		if (name == null || name.equals(getValue(element))
				|| !LicenseState.checkFeature(getViewer().getControl().getShell(), Feature.SQL_MIGRATION)) {
			return;
		}
		if (element instanceof ColumnMapping) {
			((ColumnMapping) element).setColumnName(name);
		} else {
			((ArrayToRowsMapping) element).setIndexColumnName(name);
		}
		// The whole tree is refreshed so every row that shows the name is redrawn.
		getViewer().refresh();
	}
}
