package eldanex.gui.mapping;

import java.util.function.BiFunction;

import org.eclipse.swt.graphics.Image;

import t3.utils.sqlexport.mongomappings.TableElement;

/**
 * The Field column: the field's name with the icon of its type (a disabled icon when the
 * mapping is ignored); a primary key column is marked "(PK)".
 */
class FieldLabelProvider extends MappingLabelProvider {

	FieldLabelProvider(MappingTreeComposite owner, BiFunction colorFunction) {
		super(owner, colorFunction);
	}

	@Override
	protected String getText(TableElement mapping) {
		// The "(PK)" marker is for display only; the editing support gives the bare name.
		return mapping.getField().getName() + (MappingMenuController.isPrimaryKey(mapping) ? " (PK)" : "");
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof TableElement) {
			TableElement mapping = (TableElement) element;
			// The second argument is true for included mappings, which get the enabled icon.
			return owner.getImage(mapping.getField().getType().getFieldType(), !mapping.isIgnored());
		}
		// Other elements get no icon.
		return null;
	}
}
