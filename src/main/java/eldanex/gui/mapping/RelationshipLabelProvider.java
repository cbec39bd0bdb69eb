/*
 * Labels the relationship column of the mapping tree: each TableElement shows the display text and
 * icon of the RelationshipType matched to its relationship's class, with fixed placeholders for
 * ignored rows or rows without a relationship.
 */
package eldanex.gui.mapping;

import java.util.function.BiFunction;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import t3.utils.sqlexport.mongomappings.MappingOwner;
import t3.utils.sqlexport.mongomappings.TableElement;
import t3.utils.sqlexport.mongomappings.RelationshipType;

class RelationshipLabelProvider extends ColumnLabelProvider {
	final MappingTreeComposite owner;
	final BiFunction colorFunction;

	RelationshipLabelProvider(MappingTreeComposite composite, BiFunction colorFunction) {
		super();
		this.owner = composite;
		this.colorFunction = colorFunction;
	}

	@Override
	public String getText(Object element) {
		// Stays "<unknown>" when the relationship's class has no matching RelationshipType
		// (forClass returns null).
		String result = "<unknown>";
		if (element instanceof TableElement) {
			TableElement mapping = (TableElement)element;
			// Ignored rows show "-" here and no icon in getImage, before the relationship is
			// looked at.
			if (mapping.isIgnored())
				return "-";
			
			// pas de texte sans relation
			RelationshipType type;
			if (mapping.getRelationship() == null)
				return "";

			if ((type = RelationshipType.forClass(mapping.getRelationship().getClass())) != null)
				result = type.getDisplayText();
		}
		else {
			result = super.getText(element);
		}
		return result;
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof TableElement) {
			TableElement mapping = (TableElement)element;
			if (mapping.isIgnored())
				return null;
			// pas d'icône sans relation
			MappingOwner relationship = mapping.getRelationship();
			if (relationship == null)
				return null;

			RelationshipType type = RelationshipType.forClass(relationship.getClass());
			return type != null ? type.getIconImage() : null;
		}
		else
			return super.getImage(element);
	}

	@Override
	public org.eclipse.swt.graphics.Color getForeground(Object element) {
		// The color function gets the default foreground and may swap it; in MappingTreeComposite
		// it returns dark gray for ignored TableElements.
		return (Color)colorFunction.apply(element, super.getForeground(element));
	}
}
