/*
 * Lets the user switch a node in the mappings tree to another mapping type from a combo. Options
 * are the mapping types that apply to the node's field, and the current option is derived from the
 * node's class. Picking a different type builds a new mapping for the same field, links it under
 * the same parent, selects it and expands it. The JFace hooks at the end only cast and delegate to
 * the typed helper methods above them.
 */
package eldanex.gui.mapping;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

import app.utils.Feature;
import app.utils.LicenseState;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.mongomappings.CompositeMapping;
import t3.utils.sqlexport.mongomappings.MappingNode;
import t3.utils.sqlexport.mongomappings.MongoMappingType;
import t3.utils.sqlexport.mongomappings.ObjectLinkMode;
import t3.utils.sqlexport.mongomappings.TableElement;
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
        // Rows are assumed to be mappings; the root, which has no parent, and ignored mappings
        // never open the type combo.
        TableElement map = (TableElement) element;
        return (map.isIgnored() == false && map.getParentNode() != null);
    }

    protected String toDisplayText(MongoMappingType mType) {
        return mType.getDisplayText();
    }

    protected MongoMappingType mappingTypeOf(Object element) {
        TableElement triggering = (TableElement) element;
        return MongoMappingType.forClass(triggering.getClass());
    }

    protected void changeType(Object element, MongoMappingType newType) {
        TableElement triggering = (TableElement) element;
        // Nothing changes when the selection is null, when it is the node's current type (same
        // class), or when the SQL_MIGRATION feature check fails.
        if (newType != null && !Objects.equals(triggering.getClass(), newType.getMappingClass())
                && LicenseState.checkFeature(treeViewer.getControl().getShell(), Feature.SQL_MIGRATION)) {
            final MappingNode parent = triggering.getParentNode();
            final ParentInfo parentInfo = triggering.getField();

            // The replacement is built from the field's ParentInfo, so it maps the same document
            // field as the node it replaces.
            final TableElement alternativeMapping = newType.createMongoMapping(parentInfo);

            if (parent == null) {
                return;
            }

            // The parent is set and the link modes below are applied before putChild, so the node
            // is fully configured when it enters the tree. A CompositeMapping that is also a
            // MappingNode receives both settings.
            alternativeMapping.setParent(parent);
            // Newly created MappingNodes link their objects on the parent
            if (alternativeMapping instanceof MappingNode) {
                final MappingNode typedNode = (MappingNode) alternativeMapping;
                typedNode.setLinkMode(ObjectLinkMode.LINK_OBJECTS_ON_PARENT);
            }
            // A new object or array node maps the parts of the field's sampled type.
            if (alternativeMapping instanceof CompositeMapping) {
                ((CompositeMapping) alternativeMapping).applyLinks(ObjectLinkMode.EMBED_OBJECTS);
            }

            // The node is stored under the field's name, which is the key the triggering node's
            // field carries.
            parent.putChild(parentInfo.getName(), alternativeMapping);
            treeViewer.setSelection(new StructuredSelection(alternativeMapping), true);
            // The expansion is queued with asyncExec, so it runs after the current edit and
            // selection have been handled on the UI thread.
            treeViewer.getTree().getDisplay().asyncExec(() -> {
                if (treeViewer.isExpandable(alternativeMapping)) {
                    treeViewer.expandToLevel(alternativeMapping, AbstractTreeViewer.ALL_LEVELS);
                }
            });
        }
    }

    protected MongoMappingType[] applicableTypes(Object element) {
        TableElement triggering = (TableElement) element;
        ParentInfo parentInfo = triggering.getField();
        // Every MongoMappingType value is tested against the node's field, and only those that
        // accept it are offered, in enum order.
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
        // The option shown as selected is the type whose mapping class is the node's class, so it
        // follows replacements made by changeType.
        return mappingTypeOf(element);
    }

    @Override
    protected String getOptionText(Object element) {
        return toDisplayText((MongoMappingType) element);
    }
}
