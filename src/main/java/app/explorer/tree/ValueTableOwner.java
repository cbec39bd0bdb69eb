package app.explorer.tree;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

/**
 * A view of the resources tree whose nodes can be dragged out as text: the text is the prefix
 * followed by the drag names of the nodes.
 */
public abstract class ValueTableOwner {

    final StructuredViewer viewer;
    final String prefix;

    protected ValueTableOwner(StructuredViewer viewer, String prefix) {
        this.viewer = viewer;
        this.prefix = prefix;
    }

    /** The name the node is dragged under, or null when it cannot be dragged. */
    protected abstract String getDragName(ResourceNode node);

    /** Lets the selected nodes of the viewer be dragged out. */
    public void enableDrag() {
        // Only copy is offered: dropping a node never moves it. SWT allows one DragSource per
        // control, so calling this twice on the same viewer fails.
        final DragSource source = new DragSource(viewer.getControl(), DND.DROP_COPY);
        // The nodes are offered as plain text only.
        source.setTransfer(new Transfer[] {TextTransfer.getInstance()});
        source.addDragListener(new ResourceDragSource(this));
    }
}
