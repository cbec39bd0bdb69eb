/*
 * Selection listener that records a run of the dialog's task type under the given action name with
 * UsageTracker, and then asks the dialog's callback to run the task.
 */
package t3.gui.tasks;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.analytics.UsageTracker;

/**
 * Logs the run action and then runs the task of the dialog.
 */
class LogRunListener extends SelectionAdapter {
    
    final String action;
    final TaskRunDialog dialog;

    LogRunListener(
        final TaskRunDialog dialog, 
        final String action) {
        
        super();
        
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Logging comes before runTask, so a run that throws has already been recorded; the third
        // argument is always false here.
        UsageTracker.INSTANCE.logRunTaskUnits(this.dialog.callback.getTaskType().getType(), 
                                              this.action, 
                                              false);
        
        dialog.callback.runTask();        
    }
    
}
