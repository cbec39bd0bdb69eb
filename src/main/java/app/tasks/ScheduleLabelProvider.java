/*
 * Supplies the schedule column of the task tree: text from the task's schedule, plus a warning
 * icon and tooltip when a scheduled task lacks the scheduling feature. Unscheduled tasks get empty
 * text and neither icon nor tooltip.
 */
package app.tasks;

import t3.tasks.TaskFilter;
import t3.gui.DateTimeValue;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import app.utils.Edition;
import app.utils.Feature;
import app.utils.LicenseState;
import app.utils.TextUtils;

class ScheduleLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        TaskFilter task = (TaskFilter) element;
        DateTimeValue schedule = task.getSchedule();

        // Joins frequency and details with a space and upper-cases only the first character; a
        // task without a schedule yields an empty string.
        return StringUtils.capitalize(schedule != null ? String.format("%s %s", schedule.getFrequency(), schedule.getDetails()) : "");
    }

    @Override
    public Image getImage(Object element) {
        TaskFilter task = (TaskFilter) element;
        if (task.getSchedule() == null) return null;

        // The warning image is the one shared with TaskTreePanel, and it is shown only for
        // scheduled tasks when the license lacks task scheduling.
        return !LicenseState.hasFeature(Feature.TASK_SCHEDULING) ? TaskTreePanel.warningImage : null;
    }

    @Override
    public String getToolTipText(Object element) {
        TaskFilter task = (TaskFilter) element;
        if (task.getSchedule() == null) return null;
        // The tooltip lists the editions that enable scheduling, joined by
        // TextUtils.joinNaturally, and notes that manual runs still work.
        if (!LicenseState.hasFeature(Feature.TASK_SCHEDULING))
            return Feature.TASK_SCHEDULING.getFeature() + " is only available in "
                    + TextUtils.joinNaturally(Feature.TASK_SCHEDULING.getEnablingEditions(), Edition::getFullAppDisplayString)
                    + ".\n\nThe task will no longer run on the saved schedule. However,"
                    + " the task can still be executed manually.";
        return null;
    }

}
