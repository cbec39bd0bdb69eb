package app.tasks;

import t3.gui.tasks.TaskType;
import t3.tasks.TaskFilter;

/**
 * The single root node of the task tree ("Local resources"): the top-level tasks and folders are
 * its children. It is no task of its own (it has no status and is never stored or run).
 */
public class RootTask extends TaskFilter {

    public RootTask() {
        super("Local resources");
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.LOCALRESOURCESNODE;
    }

    @Override
    public boolean isInvalid() {
        // Counted as invalid, so no status reason is given for the root.
        return true;
    }

    @Override
    public boolean isDispatchable() {
        return false;
    }

    @Override
    public void execute(boolean withPrompt) {
    }

    @Override
    public TaskFilter copy() {
        // Returns itself: there is only one root.
        return this;
    }
}
