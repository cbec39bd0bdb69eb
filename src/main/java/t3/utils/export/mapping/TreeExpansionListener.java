/*
 * When a tree node expands, asks the model to load the children of each of its direct children, so
 * the next level is ready before the user expands further. Collapsing does nothing, and every
 * element is cast to AbstractFieldTreeEntry.
 */
package t3.utils.export.mapping;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;

class TreeExpansionListener implements ITreeViewerListener {
    final MappingModel model;
    TreeExpansionListener(MappingModel model) {
        this.model = model;
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        // Do nothing
    }

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        AbstractFieldTreeEntry entry = (AbstractFieldTreeEntry) event.getElement();

        // Lazy load entry children
        for (AbstractFieldTreeEntry child : entry.getChildren())
            model.loadChildren(child);
    }
}
