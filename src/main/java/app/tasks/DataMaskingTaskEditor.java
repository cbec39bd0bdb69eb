package app.tasks;

import java.io.IOException;

import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingRules;
import t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog.FieldMaskingEditor;
import t3.tasks.ItemRepository;
import t3.utils.editors.Editor;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Opens a saved data masking task in the field masking dialog ({@link FieldMaskingEditor}: the
 * rules of one field of its first unit); the changed job takes the place of the task (same name,
 * folder and schedule).
 */
class DataMaskingTaskEditor implements Editor {

    private final DataMaskingTask task;

    DataMaskingTaskEditor(DataMaskingTask task) {
        this.task = task;
    }

    @Override
    public void open(Shell shell) {
        final DataMaskingRules job = task.getDataMaskingJob();
        // A job with no units shows a notice instead of opening the editor, which would otherwise
        // fail on the first unit.
        if (job.getUnits().isEmpty()) {
            MessageDialogs.showInformation(shell, "Data Masking", "The task masks no collection.");
            return;
        }
        // Only the first unit is edited, and the task is replaced only when the editor reports a
        // change.
        if (FieldMaskingEditor.editUnit(shell, job.getUnits().get(0))) {
            final DataMaskingTask changed = new DataMaskingTask(task.getName(), job);
            // The constructor takes no schedule, so it is copied over to keep the task scheduled
            // as before.
            changed.setSchedule(task.getSchedule());
            try {
                ItemRepository.getInstance().replace(task, changed);
            } catch (IOException e) {
                // A failed save only shows the error; the stored task stays as it was.
                MessageDialogs.showError(shell, "Save task", e.getMessage());
            }
        }
    }
}
