package t3.gui.tasks;

import t3.tasks.TaskFilter;

/**
 * A saved task that is about to be loaded into an editor, with the answer to the
 * {@link LoadTaskDialog}: save the editor's changes first or not.
 */
public class LoadedTask {

    private final TaskFilter task;
    private final boolean saveChanges;

    /**
     * saveChanges is true when the editor's changes are saved before the task loads.
     */
    public LoadedTask(TaskFilter task, boolean saveChanges) {
        this.task = task;
        this.saveChanges = saveChanges;
    }

    public TaskFilter getTask() {
        return task;
    }

    public boolean isSaveChanges() {
        return saveChanges;
    }
}
