/*
 * Listens for the end of an export and, on success or failure, queues UI work. That work removes
 * the job's connection id from RunningJobs and then tells the result view how the export ended.
 */
package eldanex.gui.mapping;

import t3.utils.jobs.tracking.RunningJobs;
import t3.utils.sqlexport.ExportJob;
import t3.utils.sqlexport.ExportListener;
import t3.utils.swt.SwtUtils;

/**
 * Updates the result view when an export finishes or fails.
 *
 */
class ResultCallback implements ExportListener {
    final ResultView owner;

    ResultCallback(ResultView view) {
        owner = view;
    }

    @Override
    public void onSuccess(final ExportJob f, final String msg) {
        SwtUtils.asyncExec(() -> {
            // The running-job entry is removed before the disposed check, so it is cleared even
            // after the view has closed.
            RunningJobs.getInstance().remove(f.getConnection().getId());
            if (owner.isDisposed()) {
                return;
            }
            owner.onExportSucceeded();
        });
    }

    @Override
    public void onError(ExportJob f, Throwable ex) {
        SwtUtils.asyncExec(() -> {
            RunningJobs.getInstance().remove(f.getConnection().getId());
            if (owner.isDisposed()) {
                return;
            }
            owner.onExportFailed();
        });
    }

}
