package t3.utils.swt;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Watches the cell editors of a viewer: when an edit of a cell ends, the subclass applies the
 * edited row (its element) in updateRow.
 */
public abstract class RowUpdater extends ColumnViewerEditorActivationListener {

    protected RowUpdater(ColumnViewer viewer) {
        // Registers itself in the constructor, before a subclass's own fields are set.
        viewer.getColumnViewerEditor().addEditorActivationListener(this);
    }

    /** Applies the element of the row whose cell was edited. */
    protected abstract void updateRow(Object element);

    @Override
    public void beforeEditorActivated(ColumnViewerEditorActivationEvent event) {
    }

    @Override
    public void afterEditorActivated(ColumnViewerEditorActivationEvent event) {
    }

    @Override
    public void beforeEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
    }

    @Override
    public void afterEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
        // Only a saved edit counts; a cancelled edit leaves the row untouched.
        if (event.eventType == ColumnViewerEditorDeactivationEvent.EDITOR_SAVED) {
            // The event's source is the edited cell.
            updateRow(((ViewerCell) event.getSource()).getElement());
        }
    }
}
