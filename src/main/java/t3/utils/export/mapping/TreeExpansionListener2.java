/*
 * Tree listener that, each time an entry is expanded, asks the ExportPanel to load each of that
 * entry's children; collapsing does nothing.
 */
package t3.utils.export.mapping;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;

class TreeExpansionListener2 implements ITreeViewerListener {
    final ExportPanel fieldTree;

    TreeExpansionListener2(ExportPanel fieldTree) {
        this.fieldTree = fieldTree;
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
    }

    @Override
    public void treeExpanded(TreeExpansionEvent event) {

        var object = event.getElement();
        var entry = (AbstractFieldTreeEntry) object;

        // Loads only the direct children of the expanded entry, not deeper levels.
        for(var child : entry.getChildren()) {
            fieldTree.loadChild(child);
        }
    }
}
