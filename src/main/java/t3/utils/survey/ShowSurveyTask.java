/*
 * Timer task that posts the survey display to the SWT GUI thread and returns without waiting for
 * it.
 */
package t3.utils.survey;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

class ShowSurveyTask extends TimerTask {

    final NpsSurveyManager manager;

    ShowSurveyTask(NpsSurveyManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // needs to be called from GUI thread
        Display.getDefault().asyncExec(new ShowSurveyRunnable(this));
    }
}
