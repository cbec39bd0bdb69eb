package app.tasks;

import java.util.stream.Collectors;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * Drags the selected tasks and folders of the tree (not the root); the data is their ids as text.
 */
class TaskDragListener extends DragSourceAdapter {

    private final TaskTreePanel panel;

    TaskDragListener(TaskTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public void dragStart(DragSourceEvent event) {
        // Refuses the drag when nothing is selected or the root is among the selection, so the
        // root itself can never be moved.
        event.doit = !panel.getSelectedTasks().isEmpty() && !panel.getSelectedTasks().contains(TaskTreePanel.rootTask);
    }

    @Override
    public void dragSetData(DragSourceEvent event) {
        // One id per line; TaskDropListener splits the dropped text on the same newline.
        event.data = panel.getSelectedTasks().stream().map(t -> t.getId().toString()).collect(Collectors.joining("\n"));
    }
}
