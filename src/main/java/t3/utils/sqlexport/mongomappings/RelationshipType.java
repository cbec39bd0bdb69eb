/*
 * Lists the relationship kinds a mapping can have with its parent, each with display text, its
 * implementing class, a supplier that builds a new instance and an icon. isApplicableFor filters
 * the kinds by the mapping's class, createRelationship instantiates the chosen one, and forClass
 * maps a relationship's class back to its kind.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.function.Supplier;

import org.eclipse.swt.graphics.Image;

import app.utils.ColumnKind;
import t3.utils.gui.icons.GuiResources;

public enum RelationshipType implements ColumnKind {
	EMBED(
		"Embed", EmbedMapping.class,
		() -> new EmbedMapping(),
		GuiResources.RelationshipTypeEmbed
	),

	LINK_ON_CHILD(
		"Table, PK \u2190 FK", LinkOnChildMapping.class,
		() -> new LinkOnChildMapping(),
		GuiResources.TableLinkOnChild
	),
	
	LINK_ON_PARENT(
		"Table, FK \u2192 PK", LinkOnParentMapping.class,
		() -> new LinkOnParentMapping(),
		GuiResources.TableLinkOnParent
	),
	
	DETACH(
		"Table, No Link", DetachMapping.class,
		() -> new DetachMapping(),
		GuiResources.TableNotLinked
	);

	private final String displayText;
	private final Supplier creationFunction;
	private final Class relationshipClass;
	private final GuiResources icon;
	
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
	 * Array elements (rows of their own table) accept only table relationships (EmbedTarget);
	 * object elements and columns accept the embed relationships (EmbedLink); any other class
	 * accepts none.
	 */
	public boolean isApplicableFor(Class c) {
		boolean flag = false;
		// TypeMapping is tested first, so a class implementing both TypeMapping and LinkOwner is
		// offered only EmbedTarget kinds.
		if(TypeMapping.class.isAssignableFrom(c)) {
			flag = EmbedTarget.class.isAssignableFrom(relationshipClass);
		} else if(LinkOwner.class.isAssignableFrom(c)) {
			flag = EmbedLink.class.isAssignableFrom(relationshipClass);
		}
		
		return flag;
	}
	
	/**
	 * Each call gets a new object from the constructor lambda, so two mappings given a kind this
	 * way get separate objects.
	 */
	public MappingOwner createRelationship() {
		return (MappingOwner) creationFunction.get();
	}
	
	/**
	 * The icon is created once by its resource and then shared by every caller.
	 */
	public Image getIconImage() {
		return icon.getImage();
	}
	
	public static RelationshipType forClass(Class c) {
		RelationshipType type = null;
		for(RelationshipType type1 : values()) {
			if(type1.getRelationshipClass().equals(c)) {
				type = type1;
				break;
			}
		}

		// An unlisted class, a subclass of a listed one or null all fall back to DETACH, so
		// callers never get null, unlike MongoMappingType.forClass.
		if(type == null) {
			type = DETACH;
		}
		
		return type;
	}
}
