/*
 * Each override checks for a ValueRow first and otherwise treats the element as a ColumnMapping. A
 * column's choices are the ValueRows of the SqlTypeRegistry held in its settings under its
 * document field's format. They are shown by native type, with a [CUSTOM] mark on rows that are
 * not built in. A ValueRow's choices are the SqlType constants, shown by name.
 */
package eldanex.gui.mapping;

import org.eclipse.jface.viewers.ColumnViewer;

import app.utils.Feature;
import app.utils.LicenseState;
import t3.sqlnosql.tosql.SqlType;
import t3.utils.sqlexport.SqlTypeRegistry;
import t3.utils.sqlexport.ValueRow;
import t3.utils.sqlexport.mongomappings.ColumnMapping;
import t3.utils.sqlexport.mongomappings.TableElement;
import t3.utils.swt.ComboEditingSupport;

/**
 * Combo editor of a SQL type. In the mapping tree a column mapping picks one of the target
 * format's registry types; in the SQL types dialog a custom row picks its generic type (built-in
 * rows cannot be edited).
 */
class SqlTypeEditingSupport extends ComboEditingSupport {
	final SqlTypesDialog editor;

	/**
	 * Leaves editor null, so this form suits column mappings only, since choosing a type for a
	 * ValueRow refreshes editor.tableViewer.
	 */
	SqlTypeEditingSupport( ColumnViewer viewer ) { this(null, viewer); }

	SqlTypeEditingSupport( SqlTypesDialog editor,ColumnViewer viewer ) { super(viewer); this.editor = editor; }

	@Override
	protected boolean canEdit ( final Object element ) {
		if (element instanceof ValueRow) {
			return !((ValueRow) element).isBuiltIn();
		}
		return element instanceof ColumnMapping && !((TableElement) element).isIgnored()
				&& registryOf(element) != null;
	}

	private SqlTypeRegistry registryOf ( final Object element ) {
		ColumnMapping column = (ColumnMapping) element;
		// Missing settings or a missing document field yield no registry, which canEdit turns into
		// not editable.
		if (column.getSettings() == null || column.getDocumentField() == null) {
			return null;
		}
		return (SqlTypeRegistry) column.getSettings().get(column.getDocumentField().getFormat());
	}

	@Override
	protected Object[] getOptions ( final Object element ) {
		if (element instanceof ValueRow) {
			return SqlType.values();
		}
		return registryOf(element).getTypes().toArray();
	}

	@Override
	protected String getOptionText ( final Object option ) {
		if (option instanceof ValueRow) {
			ValueRow row = (ValueRow) option;
			return row.getNativeType() + (row.isBuiltIn() ? "" : " [CUSTOM]");
		}
		return ((SqlType) option).name();
	}

	@Override
	protected Object getSelectedOption ( final Object element ) {
		if (element instanceof ValueRow) {
			return ((ValueRow) element).getSourceType();
		}
		return ((ColumnMapping) element).getTypeObject();
	}

	@Override
	protected void setSelectedOption ( final Object element,final Object option ) {
		if (element instanceof ValueRow) {
			((ValueRow) element).setSourceType((SqlType) option);
			// Refreshes the table so the change shows at once.
			editor.tableViewer.refresh();
			return;
		}
		// Compared by reference: picking the current type again ends here without a license
		// prompt. Otherwise the type is replaced only when the license check passes.
		if (option != getSelectedOption(element)
				&& LicenseState.checkFeature(getViewer().getControl().getShell(), Feature.SQL_MIGRATION)) {
			((ColumnMapping) element).replaceTypeObject((ValueRow) option);
		}
	}
}
