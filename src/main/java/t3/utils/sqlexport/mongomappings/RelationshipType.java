package t3.utils.sqlexport.mongomappings;

import java.util.function.Supplier;

import org.eclipse.swt.graphics.Image;

import app.utils.ColumnKind;
import t3.utils.gui.ImageHelper;
import t3.utils.gui.icons.GuiResources;
import t3.utils.gui.icons.IconLoader;

/**
 * Each constant ties a label, relationship class and icon to a factory for a new relationship.
 */
public enum RelationshipType implements ColumnKind {
	EMBED(
		"Embed", EmbedRelationship.class,
		() -> new EmbedRelationship(),
		GuiResources.RelationshipTypeEmbed
	),

	LINK_ON_CHILD(
		"Table, PK \u2190 FK", LinkOnChildRelationship.class,
		() -> new LinkOnChildRelationship(),
		GuiResources.TableLinkOnChild
	),
	
	LINK_ON_PARENT(
		"Table, FK \u2192 PK", LinkOnParentRelationship.class,
		() -> new LinkOnParentRelationship(),
		GuiResources.TableLinkOnParent
	),
	
	DETACH(
		"Table, No Link", DetachRelationship.class,
		() -> new DetachRelationship(),
		GuiResources.TableNotLinked
	);

	private final String displayText;
	private final Supplier creationFunction;
	private final Class relationshipClass;
	private final GuiResources icon;
	private Image iconImage = null;
	
	private RelationshipType(
			String displayText,
			Class relationshipClass,
			Supplier creationFunction,
			GuiResources icon) {
		this.displayText = displayText;
		this.relationshipClass = relationshipClass;
		this.creationFunction = creationFunction;
		this.icon = icon;
	}
	
	public String getDisplayText() {
		return displayText;
	}
	
	public Class getRelationshipClass() {
		return relationshipClass;
	}
	
	/**
	 * Object elements accept only embed relationships and array elements only link relationships;
	 * any other class accepts none.
	 */
	public boolean isApplicableFor(Class c) {
		boolean flag = false;
		if(ObjectElement.class.isAssignableFrom(c)) {
			flag = EmbedLink.class.isAssignableFrom(relationshipClass);
		} else if(ArrayElement.class.isAssignableFrom(c)) {
			flag = LinkRelationship.class.isAssignableFrom(relationshipClass);
		}
		
		return flag;
	}
	
	public Relationship createRelationship() {
		return (Relationship) creationFunction.get();
	}
	
	public Image getIconImage() {
		if(iconImage == null) {
			iconImage = ImageHelper.createImage(IconLoader.load(icon));
		}
		
		return iconImage;
	}
	
	public static RelationshipType forClass(Class c) {
		RelationshipType type = null;
		for(RelationshipType type1 : values()) {
			if(type1.getRelationshipClass().equals(c)) {
				type = type1;
				break;
			}
		}

		// An unknown class falls back to DETACH, so this never returns null.
		if(type == null) {
			type = DETACH;
		}
		
		return type;
	}
}
