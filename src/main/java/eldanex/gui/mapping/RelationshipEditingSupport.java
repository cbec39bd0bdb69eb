package eldanex.gui.mapping;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.jface.viewers.TreeViewer;

import app.utils.Feature;
import app.utils.LicenseState;
import t3.utils.sqlexport.mongomappings.MappingOwner;
import t3.utils.sqlexport.mongomappings.RelationshipType;
import t3.utils.sqlexport.mongomappings.TableElement;
import t3.utils.swt.ComboEditingSupport;

/**
 * Provides {@link org.eclipse.jface.viewers.EditingSupport} for the relationship type of a mapping.
 */
class RelationshipEditingSupport extends ComboEditingSupport {

    /**
     * Standard constructor.
     * @param viewer
     */
    public RelationshipEditingSupport(TreeViewer viewer) {
        super(viewer);
    }

    @Override 
    protected boolean canEdit(Object element) {
        TableElement mapping = (TableElement) element;
        // Only object and array nodes choose how they link; columns stay in their node's table,
        // the root keeps its own table and ignored mappings are locked.
        return !mapping.isIgnored() && mapping.getRelationship() != null && mapping.getParentNode() != null
                && mapping instanceof t3.utils.sqlexport.mongomappings.MappingNode
                && applicableRelationshipTypes(element).length > 1;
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
        return RelationshipType.forClass(((TableElement) element).getRelationship().getClass());
    }
    
    /**
     * Applies the given {@link RelationshipType} to the given element.
     * @param element
     * @param kind
     */
    protected void applyRelationship(Object element, RelationshipType kind) {
        TableElement mapping = (TableElement) element;
        MappingOwner old = mapping.getRelationship();
        // A null choice, such as a cancelled edit, leaves the mapping unchanged.
        if (kind != null) {
            Class requiredType = kind.getRelationshipClass();
            // Choosing the current class again keeps the existing relationship object and its
            // settings rather than replacing it with a fresh one.
            if (!Objects.equals(old.getClass(),requiredType) && kind.isApplicableFor(mapping.getClass())
                    && LicenseState.checkFeature(getViewer().getControl().getShell(), Feature.SQL_MIGRATION)) {
                mapping.changeRelationship(kind.createRelationship());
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
        TableElement mapping = (TableElement) element;
        // Choices follow the declaration order of RelationshipType, filtered to those applicable
        // to the mapping's concrete class.
        return Arrays.stream(RelationshipType.values()).filter(type -> type.isApplicableFor(mapping.getClass())).toArray(RelationshipType[]::new);
    }
    
    //
    // REQUIRED IMPLEMENTATIONS
    //
    
    @Override 
    protected Object[] getOptions(Object element) {
        return applicableRelationshipTypes(element);
    }
    
    @Override 
    protected void setSelectedOption(Object element, Object value) {
        applyRelationship(element, (RelationshipType) value);
    }

    @Override
    protected Object getSelectedOption(Object element) {
        return relationshipTypeOf(element);
    }

    @Override
    protected String getOptionText(Object element) {
        // Choices are RelationshipType values, so the element here is a type, not a mapping.
        return toDisplayText((RelationshipType) element);
    }
}
