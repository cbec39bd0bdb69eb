package eldanex.gui.mapping;

import org.eclipse.jface.viewers.ColumnViewer;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.tosql.SqlType;
import t3.utils.sqlexport.ValueRow;
import t3.utils.viewers.ComboEditingSupport;

/**
 * Combo editor for a row's SQL type, offering every SqlType value; read-only rows cannot be
 * edited.
 */
class SqlTypeEditingSupport extends ComboEditingSupport<SqlType> {
	final SqlTypesDialog editor;
	SqlTypeEditingSupport( SqlTypesDialog editor,ColumnViewer viewer ) { super(viewer); this.editor = editor; }
	@Override
	protected boolean canEdit ( final Object element ) {
		return !((ValueRow) element).isReadOnly();
	}
	@Override
	protected String typeName ( final SqlType sqlType ) { return sqlType.name(); }
	@Override
	protected SqlType getType ( final Object element ) { return ((ValueRow) element).getTypeMapping().getSqlType(); }
	@Override
	protected void setType ( final Object element,final SqlType sqlType ) {
		ValueRow ce = (ValueRow) element;
		ce.getTypeMapping().setSqlType(sqlType);
		// A native type equal to the chosen type's native name for the current format adds
		// nothing, so it is cleared to keep following the SQL type.
		if (ce.getTypeMapping().hasNativeType() &&
				ce.getTypeMapping().getSqlType()
						.toNativeDisplayString((SqlFormat) editor.formatChooser.getSelectedItem())
						.equals(ce.getTypeMapping().getNativeType())) {
			// remove the native type if it matches the native name of the chosen SQL type
			ce.getTypeMapping().clearNativeType();
		}
		// Refreshes the table so the cleared native type shows at once.
		editor.tableViewer.refresh();
	}
	@Override
	protected SqlType[] getTypes ( final Object element ) { return SqlType.values(); }
}
