package app.tasks;

import java.util.LinkedHashMap;
import java.util.Map;

import t3.gui.tasks.TaskType;
import t3.tasks.TaskFilter;

/**
 * A stored task that this program cannot run (its type is not built in, or its settings could
 * not be read). It is listed, kept unchanged in the store and can be deleted, but not run.
 */
public class ReadOnlyTask extends TaskFilter {

    private final Map<String, Object> stored;

    public ReadOnlyTask(Map<String, Object> stored) {
        super(stored);
        // The stored map is copied, so later changes to the caller's map do not alter what is
        // saved again.
        this.stored = new LinkedHashMap<>(stored);
    }

    @Override
    protected Map<String, Object> toMap() {
        final Map<String, Object> data = new LinkedHashMap<>(stored);
        // The base fields overwrite the stored ones so edits such as a rename are kept. The stored
        // type is put back last so the original type is saved.
        data.putAll(super.toMap());
        data.put("type", stored.get("type"));
        return data;
    }

    @Override
    public TaskType getTaskType() {
        final TaskType type = TaskType.fromType((String) stored.get("type"));
        // A type this program does not know reads as FAILED_TO_LOAD.
        return type != null ? type : TaskType.FAILED_TO_LOAD;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isDispatchable() {
        return false;
    }

    @Override
    public boolean isExecutable() {
        return false;
    }

    @Override
    public void execute(boolean withPrompt) {
        // Always throws, so callers must check isExecutable, which is false.
        throw new UnsupportedOperationException("The task " + getName() + " (" + getTaskType().getDescription()
                + ") cannot be run by this program.");
    }

    @Override
    public TaskFilter copy() {
        final Map<String, Object> data = new LinkedHashMap<>(toMap());
        // A copy gets a new id so it is stored as a separate item; every other stored value is
        // kept.
        data.put("id", java.util.UUID.randomUUID().toString());
        return new ReadOnlyTask(data);
    }
}
