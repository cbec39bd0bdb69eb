/*
 * Supplies the SQL Column cell text for each mapping tree row: ignored mappings show a dash, array
 * mappings their index column in brackets, and any other kind of row stays blank.
 */
package eldanex.gui.mapping;

import java.util.function.BiFunction;

import t3.utils.sqlexport.mongomappings.ArrayToRowsMapping;
import t3.utils.sqlexport.mongomappings.ColumnMapping;
import t3.utils.sqlexport.mongomappings.TableElement;

/**
 * The SQL Column column: a column mapping's column, the index column of array rows.
 */
class SqlColumnLabelProvider extends MappingLabelProvider {

	SqlColumnLabelProvider(MappingTreeComposite owner, BiFunction colorFunction) {
		super(owner, colorFunction);
	}

	@Override
	protected String getText(TableElement mapping) {
		if (mapping.isIgnored()) {
			return "-";
		}
		if (mapping instanceof ColumnMapping) {
			ColumnMapping column = (ColumnMapping) mapping;
			// A value type, when set, supplies the column name; otherwise the mapping's own name
			// is shown, and String.valueOf turns a missing name into the text "null".
			return column.getValueType() != null ? column.getValueType().getColumnName()
					: String.valueOf(column.getColumnName());
		}
		if (mapping instanceof ArrayToRowsMapping) {
			return "[" + ((ArrayToRowsMapping) mapping).getIndexColumnName() + "]";
		}
		return "";
	}
}
