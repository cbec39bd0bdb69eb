/*
 * Timer task that resubmits one failed score through the manager, which may queue a further retry.
 */
package t3.utils.survey;

import java.util.TimerTask;

class RetrySubmitTask extends TimerTask {

    final NpsSurveyManager manager;
    final int score;

    RetrySubmitTask(NpsSurveyManager manager, int score) {
        this.manager = manager;
        this.score = score;
    }

    @Override
    public void run() {
        manager.submitScore(score);
    }
}
