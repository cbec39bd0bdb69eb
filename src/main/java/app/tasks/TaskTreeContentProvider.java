/*
 * Supplies the tree viewer with task nodes. The input list gives the top elements. Children are
 * built fresh on each request by filtering the panel's visible tasks by parent id and sorting them
 * with the panel's comparator, so a refresh picks up changes to either. The root node and
 * non-folders are handled as special cases.
 */
package app.tasks;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ITreeContentProvider;

import t3.tasks.TaskFilter;

/**
 * The content of the task tree: the root node, under it the visible top-level items and under
 * each folder its visible items, sorted by the panel's sort column.
 */
class TaskTreeContentProvider implements ITreeContentProvider {

    private final TaskTreePanel panel;

    TaskTreeContentProvider(TaskTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public Object[] getElements(Object input) {
        return ((List<?>) input).toArray();
    }

    private List<TaskFilter> childrenOf(UUID parentId) {
        if (panel.visibleTasks == null) {
            return List.of();
        }
        // Top-level items have a null parent id, which Objects.equals matches, and null entries
        // are skipped; each call builds a new sorted list.
        return panel.visibleTasks.stream().filter(t -> t != null && Objects.equals(t.getParentId(), parentId))
                .sorted(panel.getComparator()).collect(Collectors.toList());
    }

    @Override
    public Object[] getChildren(Object parent) {
        if (parent == TaskTreePanel.rootTask) {
            return childrenOf(null).toArray();
        }
        return ((TaskFilter) parent).isFolder() ? childrenOf(((TaskFilter) parent).getId()).toArray() : new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        final TaskFilter task = (TaskFilter) element;
        if (task == TaskTreePanel.rootTask) {
            return null;
        }
        // Tasks without a parent hang under the root node; others are looked up in the task store
        // rather than in the visible list.
        return task.hasParent() ? TaskTreePanel.taskStore.findById(task.getParentId()) : TaskTreePanel.rootTask;
    }

    @Override
    public boolean hasChildren(Object element) {
        return getChildren(element).length > 0;
    }
}
