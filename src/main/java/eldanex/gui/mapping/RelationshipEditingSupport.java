package eldanex.gui.mapping;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.jface.viewers.TreeViewer;

import t3.utils.editing.TreeEditingSupport;
import t3.utils.sqlexport.mongomappings.EmbedLink;
import t3.utils.sqlexport.mongomappings.EmbedMapping;
import t3.utils.sqlexport.mongomappings.MongoMapping;
import t3.utils.sqlexport.mongomappings.Reference;
import t3.utils.sqlexport.mongomappings.ReferenceMapping;
import t3.utils.sqlexport.mongomappings.Relationship;
import t3.utils.sqlexport.mongomappings.RelationshipType;

/**
 * Provides {@link EditingSupport} for the relationship type of a mapping.
 */
class RelationshipEditingSupport extends TreeEditingSupport {

    /**
     * Standard constructor.
     * @param viewer
     */
    public RelationshipEditingSupport(TreeViewer viewer) {
        super(viewer);
    }

    @Override 
    protected boolean canEdit(Object element) {
        // Assumes every tree element is a MongoMapping; other elements throw ClassCastException.
        MongoMapping mapping = (MongoMapping) element;
        // Mappings without an endpoint have no relationship to change, so they are locked like
        // read-only ones.
        return !mapping.isReadOnly() && mapping.getEndpoint() != null;
    }

    /**
     * Returns a display version of the given {@link RelationshipType}.
     * @param kind
     * @return the display text.
     */
    protected String toDisplayText(RelationshipType kind) {
        return kind.getDisplayText();
    }

    /**
     * Returns the {@link RelationshipType} of the given element.
     * @param element
     * @return the type.
     */
    protected RelationshipType relationshipTypeOf(Object element) {
        return RelationshipType.forClass(((MongoMapping) element).getRelationship().getClass());
    }
    
    /**
     * Applies the given {@link RelationshipType} to the given element.
     * @param element
     * @param kind
     */
    protected void applyRelationship(Object element, RelationshipType kind) {
        MongoMapping mapping = (MongoMapping) element;
        Relationship old = mapping.getRelationship();
        // A null choice, such as a cancelled edit, leaves the mapping unchanged.
        if (kind != null) {
            Class requiredType = kind.getRelationshipClass();
            // Choosing the current class again keeps the existing relationship object and its
            // settings rather than replacing it with a fresh one.
            if (!Objects.equals(old.getClass(),requiredType)) {
                // The new relationship is created only when the mapping kind matches the required
                // class; a mismatched pair is silently ignored.
                if (mapping instanceof EmbedMapping && EmbedLink.class.isAssignableFrom(requiredType)) {
                    EmbedLink link = (EmbedLink) kind.createRelationship();
                    ((EmbedMapping) mapping).setLink(link);
                } else if (mapping instanceof ReferenceMapping && Reference.class.isAssignableFrom(requiredType)) {
                    Reference ref = (Reference) kind.createRelationship();
                    ((ReferenceMapping) mapping).setReference(ref);
                }                            
            }
        }        
    }
    
    /**
     * Returns the applicable {@link RelationshipType}s for the given 
     * element.
     * @param element
     * @return the list of applicable types.
     */
    protected RelationshipType[] applicableRelationshipTypes(Object element) {
        MongoMapping mapping = (MongoMapping) element;
        // Choices follow the declaration order of RelationshipType, filtered to those applicable
        // to the mapping's concrete class.
        return Arrays.stream(RelationshipType.values()).filter(type -> type.isApplicableFor(mapping.getClass())).toArray(RelationshipType[]::new);
    }
    
    //
    // REQUIRED IMPLEMENTATIONS
    //
    
    @Override 
    protected Object[] getChoices(Object element) {
        return applicableRelationshipTypes(element);
    }
    
    @Override 
    protected void applyChoice(Object element, Object value) {
        applyRelationship(element, (RelationshipType) value);
    }

    @Override
    protected Object getCurrentChoice(Object element) {
        return relationshipTypeOf(element);
    }

    @Override
    protected String getChoiceText(Object element) {
        // Choices are RelationshipType values, so the element here is a type, not a mapping.
        return toDisplayText((RelationshipType) element);
    }
}
