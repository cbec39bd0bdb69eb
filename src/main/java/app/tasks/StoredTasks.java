package app.tasks;

import java.util.Map;

import org.pmw.tinylog.Logger;

import t3.gui.tasks.TaskType;
import t3.tasks.ExportTask;
import t3.tasks.TaskFilter;
import t3.tasks.TaskFolder;

/**
 * Reads the items of the task store back from their maps, by their "type"; an item of a type
 * this program does not run, or that cannot be read, is kept as a {@link ReadOnlyTask}.
 */
public final class StoredTasks {

    private StoredTasks() {
    }

    public static TaskFilter fromMap(Map<String, Object> map) {
        // A type that matches none of the branches falls through to a ReadOnlyTask.
        final TaskType type = TaskType.fromType((String) map.get("type"));
        try {
            if (type == TaskType.FOLDER) {
                return new TaskFolder(map);
            } else if (type == TaskType.EXPORT) {
                return new ExportTask(map);
            } else if (type == TaskType.DATA_MASKING) {
                return new DataMaskingTask(map);
            } else if (type == TaskType.INTELLISHELL_SCRIPT) {
                return new ScriptTask(map);
            }
        } catch (RuntimeException e) {
            Logger.error(e, "Cannot read the task {}", map.get("name"));
        }
        // Both unknown types and failed reads end here, with the stored map kept whole.
        return new ReadOnlyTask(map);
    }
}
