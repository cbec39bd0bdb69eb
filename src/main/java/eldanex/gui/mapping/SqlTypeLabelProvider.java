package eldanex.gui.mapping;

import java.util.function.BiFunction;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.utils.sqlexport.ValueRow;
import t3.utils.sqlexport.mongomappings.ColumnMapping;
import t3.utils.sqlexport.mongomappings.TableElement;

/**
 * Shows a SQL type: in the mapping tree the column type of a column mapping (for the target's
 * format), in the SQL types dialog the generic type of a registry row.
 */
class SqlTypeLabelProvider extends ColumnLabelProvider {
	/**
	 * Null when the provider serves the SQL types dialog; the default foreground is used then.
	 */
	final BiFunction colorFunction;

	SqlTypeLabelProvider(MappingTreeComposite owner, BiFunction colorFunction) {
		this.colorFunction = colorFunction;
	}

	/**
	 * The dialog's rows get no tree colouring, so no color function is kept.
	 */
	SqlTypeLabelProvider(SqlTypesDialog dialog) {
		this.colorFunction = null;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof ValueRow) {
			// the generic type that values are converted to
			return ((ValueRow) element).getSourceType().name();
		}
		if (element instanceof ColumnMapping && !((TableElement) element).isIgnored()) {
			ValueRow type = ((ColumnMapping) element).getTypeObject();
			// A column mapping without a type object shows an empty cell.
			return type != null ? type.getNativeType() : "";
		}
		// Ignored mappings and other tree elements stay blank instead of falling back to their
		// string form.
		return element instanceof TableElement ? "" : super.getText(element);
	}

	@Override
	public Color getForeground(Object element) {
		return colorFunction != null ? (Color) colorFunction.apply(element, super.getForeground(element))
				: super.getForeground(element);
	}
}
