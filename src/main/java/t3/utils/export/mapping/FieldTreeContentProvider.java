package t3.utils.export.mapping;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of an export field tree: the input is the array of top-level entries, and each entry's
 * children are its child entries.
 */
class FieldTreeContentProvider implements ITreeContentProvider {
    final ExportSettingsDialog panel;

    FieldTreeContentProvider(ExportSettingsDialog panel) {
        this.panel = panel;
    }

    @Override
    public Object[] getElements(Object input) {
        // A null or non-array input gives an empty tree instead of a ClassCastException.
        return input instanceof Object[] ? (Object[]) input : new Object[0];
    }

    @Override
    public Object[] getChildren(Object element) {
        // Every element must be an AbstractFieldTreeEntry; any other object throws
        // ClassCastException here and in the other methods.
        return ((AbstractFieldTreeEntry) element).getChildren().toArray();
    }

    @Override
    public Object getParent(Object element) {
        final AbstractFieldTreeEntry parent = ((AbstractFieldTreeEntry) element).getParent();
        // The root is never shown, so top-level entries have no parent in the viewer.
        return parent == panel.rootField ? null : parent;
    }

    @Override
    public boolean hasChildren(Object element) {
        return ((AbstractFieldTreeEntry) element).hasChildren();
    }
}
