/*
 * Fills the mapping tree's Mapping Type column with the display text and the icon of the mapping
 * type that matches each mapping row's class.
 */
package eldanex.gui.mapping;

import java.util.function.BiFunction;

import org.eclipse.swt.graphics.Image;

import t3.utils.sqlexport.mongomappings.MongoMappingType;
import t3.utils.sqlexport.mongomappings.TableElement;

/**
 * The Mapping Type column: how the field is mapped (Document, Column, Object Fields, ...).
 */
class MappingTypeLabelProvider extends MappingLabelProvider {

	MappingTypeLabelProvider(MappingTreeComposite owner, BiFunction colorFunction) {
		super(owner, colorFunction);
	}

	@Override
	protected String getText(TableElement mapping) {
		MongoMappingType type = MongoMappingType.forClass(mapping.getClass());
		// A class with no matching mapping type gets an empty cell instead of null.
		return type != null ? type.getDisplayText() : "";
	}

	@Override
	public Image getImage(Object element) {
		// Ignored mappings get no icon, and neither do rows that are not mappings.
		if (element instanceof TableElement && !((TableElement) element).isIgnored()) {
			MongoMappingType type = MongoMappingType.forClass(element.getClass());
			return type != null ? type.getIconImage() : null;
		}
		return null;
	}
}
