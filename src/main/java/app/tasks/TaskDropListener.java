package app.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;

import t3.tasks.TaskFilter;

/**
 * Drops dragged tasks and folders: onto a folder (or the root) moves them into it, before or
 * after an item places them next to it in its folder.
 */
class TaskDropListener extends ViewerDropAdapter {

    private final TaskTreePanel panel;

    TaskDropListener(TaskTreePanel panel, TreeViewer viewer) {
        super(viewer);
        this.panel = panel;
    }

    @Override
    public boolean validateDrop(Object target, int operation, TransferData transferType) {
        // Only task nodes, the root included, accept a drop; where the items go is decided in
        // performDrop from the drop location.
        return target instanceof TaskFilter;
    }

    @Override
    public boolean performDrop(Object data) {
        final List<TaskFilter> tasks = new ArrayList<>();
        // Ids that no longer name a stored task are skipped; text that is not a UUID makes
        // UUID.fromString throw.
        for (String id : String.valueOf(data).split("\n")) {
            final TaskFilter task = TaskTreePanel.taskStore.findById(UUID.fromString(id.trim()));
            if (task != null) {
                tasks.add(task);
            }
        }
        final TaskFilter target = (TaskFilter) getCurrentTarget();
        // Nothing found, or the target itself among the dragged items, refuses the drop.
        if (tasks.isEmpty() || tasks.contains(target)) {
            return false;
        }
        for (TaskFilter task : tasks) {
            // A folder cannot move into itself or one of its own folders.
            if (task.isFolder() && TaskTreePanel.taskStore.childrenOf(task.getId(), true).contains(target)) {
                return false;
            }
        }
        // Read here so the update below works with the location of this drop.
        final int location = getCurrentLocation();
        panel.updateWith(() -> {
            // The root takes the items at top level (null parent) wherever they land. A folder
            // takes them inside only on a drop onto it. Otherwise they go before the target, or
            // after it for LOCATION_AFTER.
            if (target == TaskTreePanel.rootTask) {
                panel.insertTasks(null, tasks);
            } else if (location == LOCATION_ON && target.isFolder()) {
                panel.insertTasks(target.getId(), tasks);
            } else {
                panel.placeTasks(target, tasks, location != LOCATION_AFTER);
            }
        });
        return true;
    }
}
