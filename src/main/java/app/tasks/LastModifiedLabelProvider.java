package app.tasks;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.tasks.TaskFilter;

/**
 * The Last Modified column: the local date and time of the item's last saved change.
 */
class LastModifiedLabelProvider extends ColumnLabelProvider {

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    @Override
    public String getText(Object element) {
        final TaskFilter task = (TaskFilter) element;
        // The root and items with no time stay blank. The time is shown in the system zone, to the
        // minute.
        return task.getLastModified() == null || task == TaskTreePanel.rootTask ? ""
                : FORMAT.format(task.getLastModified().atZone(ZoneId.systemDefault()));
    }
}
