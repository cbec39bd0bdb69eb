/*
 * Makes a projection row a drop target: entering marks the row as the container's drop target and
 * pushes it onto the pending stack, while leaving or dropping clears the target and repaints.
 */
package t3.eldanex.mongodb.editor;

import java.util.function.Consumer;

import org.eclipse.swt.dnd.DropTargetEvent;

import app.utils.ConsumerDropAdapter;

class ProjectionDropListener extends ConsumerDropAdapter {

    final ProjectionRow row;

    ProjectionDropListener(ProjectionRow row, Consumer consumer) {
        super(consumer);
        this.row = row;
    }

    public void dragEnter(DropTargetEvent event) {
        row.projectionContainer.setDropTarget(row);
        row.projectionContainer.addPendingItem(row);
        row.projectionContainer.redraw();
    }

    public void dragLeave(DropTargetEvent event) {
        // A leave event from a row that is not on top of the pending stack keeps the current
        // target.
        if (!row.projectionContainer.releasePending(row)) {
            return;
        }

        row.projectionContainer.setDropTarget(null);

        row.projectionContainer.redraw();
    }

    @Override
    public void onDrop(Object data) {
        // The consumer runs first, then the target is cleared so the drop line disappears.
        super.onDrop(data);
        row.projectionContainer.setDropTarget(null);
        row.projectionContainer.redraw();
    }

}
