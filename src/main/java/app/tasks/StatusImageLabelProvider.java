package app.tasks;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.utils.Feature;
import app.utils.LicenseState;
import t3.tasks.TaskFilter;

/**
 * The status column where the panel paints the status icons: no text, the reason of the status
 * as tooltip.
 */
class StatusImageLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        return "";
    }

    @Override
    public String getToolTipText(Object element) {
        // No panel is needed, since reason does not use it.
        return reason(null, (TaskFilter) element);
    }

    /** Why the task shows its status icon, or null when it is ready. */
    static String reason(TaskTreePanel panel, TaskFilter task) {
        // The first matching check wins, so the order matters. For example, a ReadOnlyTask is also
        // not editable, so its own message must come before the licence one. Invalid items such as
        // the root, and deleted items, get no reason.
        if (task.isInvalid() || task.isDeleted()) {
            return null;
        } else if (task instanceof ReadOnlyTask) {
            return "This task cannot be run by this program.";
        } else if (!task.isEditable()) {
            return task.getTaskType().getDescription() + " is not available in " + LicenseState.getProductName() + ".";
        } else if (task.isScheduled() && !LicenseState.hasFeature(Feature.TASK_SCHEDULING)) {
            return "Task scheduling is not available in " + LicenseState.getProductName() + ".";
        } else if (task.isScheduled() && !task.hasValidSchedule()) {
            return "The schedule has no time left to run at.";
        } else if (task.needsDataMasking() && !LicenseState.hasFeature(Feature.DATA_MASKING) && task.hasDataMaskingUnits()) {
            return "Data masking is not available in " + LicenseState.getProductName() + ".";
        } else if (!task.getStatus()) {
            return "A connection of this task is no longer saved.";
        }
        return null;
    }
}
