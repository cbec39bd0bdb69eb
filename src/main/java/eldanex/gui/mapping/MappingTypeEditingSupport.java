package eldanex.gui.mapping;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

import t3.utils.sqlexport.mongomappings.MappingNode;
import t3.utils.sqlexport.mongomappings.MongoMapping;
import t3.utils.sqlexport.mongomappings.MongoMappingType;
import t3.utils.sqlexport.mongomappings.ObjectLinkMode;
import t3.utils.sqlexport.schema.ParentInfo;
import t3.utils.swt.ComboEditingSupport;

/**
 * Editing support for changing the mapping type of a node in the mappings tree viewer.
 */
class MappingTypeEditingSupport extends ComboEditingSupport {
    private final TreeViewer treeViewer;

    public MappingTypeEditingSupport(TreeViewer p_viewer) {
        super(p_viewer);
        treeViewer = p_viewer;
    }

    @Override
    protected boolean canEdit(Object element) {
        // Rows are assumed to be MongoMapping; the root, which has no parent, and read-only
        // mappings never open the type combo.
        MongoMapping map = (MongoMapping) element;
        return (map.isReadOnly() == false && map.getParent() != null);
    }

    protected String toDisplayText(MongoMappingType mType) {
        return mType.getDisplayText();
    }

    protected MongoMappingType mappingTypeOf(Object element) {
        MongoMapping triggering = (MongoMapping) element;
        return MongoMappingType.forClass(triggering.getClass());
    }

    protected void changeType(Object element, MongoMappingType newType) {
        MongoMapping triggering = (MongoMapping) element;
        // A null choice or picking the type the node already has does nothing, so reselecting the
        // current entry keeps the existing mapping and its settings.
        if (newType != null && !Objects.equals(triggering.getClass(), newType.getMappingClass())) {
            final MappingNode parent = triggering.getParent();
            final ParentInfo parentInfo = triggering.getParentInfo();

            // The replacement is built from the same ParentInfo, so it maps the same source field
            // as the node it replaces.
            final MongoMapping alternativeMapping = newType.createMongoMapping(parentInfo);

            if (parent == null) {
                return;
            }

            // The parent is set before putChild so the new mapping is wired to the tree before it
            // becomes visible there.
            alternativeMapping.setParent(parent);
            // Newly created MappingNodes link their objects on the parent
            if (alternativeMapping instanceof MappingNode) {
                final MappingNode typedNode = (MappingNode) alternativeMapping;
                typedNode.setLinkMode(ObjectLinkMode.LINK_OBJECTS_ON_PARENT);
            }

            // Putting under the same name replaces the old mapping in the parent rather than
            // adding a sibling.
            parent.putChild(parentInfo.getName(), alternativeMapping);
            treeViewer.setSelection(new StructuredSelection(alternativeMapping), true);
            // Expansion is deferred so it runs after the viewer has processed the new child; until
            // then the new node may not be expandable yet.
            treeViewer.getTree().getDisplay().asyncExec(() -> {
                if (treeViewer.isExpandable(alternativeMapping)) {
                    treeViewer.expandToLevel(alternativeMapping, AbstractTreeViewer.ALL_LEVELS);
                }
            });
        }
    }

    protected MongoMappingType[] applicableTypes(Object element) {
        MongoMapping triggering = (MongoMapping) element;
        ParentInfo parentInfo = triggering.getParentInfo();
        // Only types whose isApplicableFor accepts this field's ParentInfo are offered, in the
        // order of MongoMappingType.values().
        return Arrays.stream(MongoMappingType.values()).filter(t -> t.isApplicableFor(parentInfo)).toArray(MongoMappingType[]::new);
    }

    @Override
    protected Object[] getOptions(Object element) {
        return applicableTypes(element);
    }

    @Override
    protected void setSelectedOption(Object element, Object value) {
        changeType(element, (MongoMappingType) value);
    }

    @Override
    protected Object getSelectedOption(Object element) {
        return mappingTypeOf(element);
    }

    @Override
    protected String getOptionText(Object element) {
        return toDisplayText((MongoMappingType) element);
    }
}
