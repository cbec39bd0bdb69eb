/*
 * Lets the user rename, in place, the SQL table behind a tree row by storing the entered name as
 * the requested table name on the row's relationship; an entry that is blank after trimming falls
 * back to a name built from the row's path.
 */
package eldanex.gui.mapping;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.TreeViewer;

import app.utils.LicenseState;
import app.utils.Feature;
import t3.utils.editing.TextCellEditingSupport;
import t3.utils.sqlexport.mongomappings.MappingOwner;
import t3.utils.sqlexport.mongomappings.TableElement;

/**
 * Renames the table of a mapping that has a table of its own; a blank name gives the default
 * name back.
 */
class SqlTableEditingSupport extends TextCellEditingSupport {

	SqlTableEditingSupport(TreeViewer viewer) {
		super(viewer);
	}

	@Override
	protected boolean canEdit(Object element) {
		// Only rows that are not ignored and whose relationship is a link target can be edited; a
		// row without a relationship is refused before isLinkTarget could be called on null.
		return element instanceof TableElement && !((TableElement) element).isIgnored()
				&& ((TableElement) element).getRelationship() != null
				&& ((TableElement) element).getRelationship().isLinkTarget();
	}

	@Override
	protected Object getValue(Object element) {
		String name = ((TableElement) element).getRelationshipName();
		return name != null ? name : "";
	}

	@Override
	protected void setValue(Object element, Object value) {
		TableElement mapping = (TableElement) element;
		MappingOwner relationship = mapping.getRelationship();
		String name = StringUtils.trimToNull((String) value);
		// Nothing changes when the trimmed entry equals the current name (a blank entry against a
		// null name counts as equal) or when the SQL migration feature check fails.
		if (relationship == null || java.util.Objects.equals(name, mapping.getRelationshipName())
				|| !LicenseState.checkFeature(getViewer().getControl().getShell(), Feature.SQL_MIGRATION)) {
			return;
		}
		// For a blank entry the default is the row's name path built with "_" as its separator.
		relationship.setRequestedTableName(name != null ? name : mapping.buildNamePath("_", null));
		getViewer().refresh();
	}
}
