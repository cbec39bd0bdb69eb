package app.tasks;

import java.io.IOException;

import org.eclipse.swt.widgets.Shell;

import app.eldanex.gui.AppWindow;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingDialog;
import t3.tasks.ItemRepository;
import t3.utils.editors.Editor;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Opens a saved data masking task in the data masking dialog; Save task puts the changed job in
 * place of the task (same name, folder and schedule), Run runs it.
 */
class DataMaskingTaskEditor implements Editor {

    private final DataMaskingTask task;

    DataMaskingTaskEditor(DataMaskingTask task) {
        this.task = task;
    }

    @Override
    public void open(Shell shell) {
        final DataMaskingDialog dialog = new DataMaskingDialog(shell, null, task.getDataMaskingJob(),
                job -> AppWindow.current().runDataMasking(job, job.getSettings(), true), job -> {
                    final DataMaskingTask changed = new DataMaskingTask(task.getName(), job);
                    changed.setSchedule(task.getSchedule());
                    try {
                        ItemRepository.getInstance().replace(task, changed);
                    } catch (IOException e) {
                        MessageDialogs.showError(shell, "Save task", e.getMessage());
                    }
                });
        dialog.open();
    }
}
