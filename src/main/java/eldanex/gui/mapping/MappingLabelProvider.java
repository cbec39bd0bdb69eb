package eldanex.gui.mapping;

import java.util.function.BiFunction;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.utils.sqlexport.mongomappings.TableElement;

/**
 * Base of the mapping tree's column label providers: rows that are mappings get their text from
 * the subclass, ignored mappings are grayed by the tree's color function.
 */
abstract class MappingLabelProvider extends ColumnLabelProvider {
	final MappingTreeComposite owner;
	final BiFunction colorFunction;

	MappingLabelProvider(MappingTreeComposite owner, BiFunction colorFunction) {
		this.owner = owner;
		this.colorFunction = colorFunction;
	}

	/** The text of a mapping row. */
	protected abstract String getText(TableElement mapping);

	@Override
	public String getText(Object element) {
		// Rows that are not mappings fall back to the default text of the element.
		return element instanceof TableElement ? getText((TableElement) element) : super.getText(element);
	}

	@Override
	public Color getForeground(Object element) {
		// The function gets the row and its default colour; its result is cast, so it must return
		// a Color or null.
		return (Color) colorFunction.apply(element, super.getForeground(element));
	}
}
