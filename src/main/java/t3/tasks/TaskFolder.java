package t3.tasks;

import java.util.Map;

import t3.gui.tasks.TaskType;

/**
 * A folder of saved tasks (and of other folders).
 */
public class TaskFolder extends TaskFilter {

    /**
     * The folder keeps only its name; it has no other state of its own.
     */
    public TaskFolder(String name) {
        super(name);
    }

    public TaskFolder(Map<String, Object> data) {
        super(data);
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.FOLDER;
    }

    /** A folder is not run. */
    @Override
    public void execute(boolean withPrompt) {
    }

    @Override
    public boolean isDispatchable() {
        return false;
    }

    @Override
    public TaskFilter copy() {
        // The copy is built from the name alone, through the name constructor.
        return new TaskFolder(getName());
    }
}
