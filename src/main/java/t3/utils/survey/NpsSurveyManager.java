/*
 * Decides when to show the NPS survey and sends the answer. scheduleSurveyIfNeeded queues a
 * ShowSurveyTask, which hands a ShowSurveyRunnable to the GUI thread, and the dialog reports back
 * through handleScore or onSurveyDismissed. A refusal persists in a settings file; the
 * submitted-score state comes from NpsClient and is cached. The cached flags and the failure
 * counter are static and are cleared only by reset.
 */
package t3.utils.survey;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.TestOnly;
import org.pmw.tinylog.Logger;

import t3.common.license.License;
import t3.common.account.feedback.NotLoggedInException;
import t3.common.account.feedback.NpsClient;
import app.eldanex.gui.AppWindow;
import app.utils.AppPaths;
import app.utils.LicenseState;
import t3.utils.gui.messages.dialogs.DialogManager;
import t3.utils.gui.messages.dialogs.MessageType;
import t3.utils.settings.TableMenuBuilder;

public class NpsSurveyManager {

    private static NpsSurveyManager instance;

    /**
     * Daemon timers, so pending tasks never keep the application alive; a cancelled
     * java.util.Timer accepts no new tasks, which is why each is replaced after cancel.
     */
    private Timer showTimer = new Timer("NPSSurveyManager - show NPS timer", true);
    private TimerTask showTask;
    private Timer rescheduleTimer = new Timer("NPSSurveyManager - reschedule timer", true);
    private final NpsClient npsClient;
    private final TableMenuBuilder settings;

    /**
     * Null until NpsClient answers, and set to true once this session submits a score.
     */
    private static Boolean score;
    private static boolean surveyScheduled;
    private static Boolean refusedSurvey;
    private static int submitFailures = 0;

    private License session;

    private static TableMenuBuilder openSettings(File file) {
        return TableMenuBuilder.create(1024, file);
    }

    public static NpsSurveyManager getInstance() {
        if (instance == null) {
            instance = new NpsSurveyManager(LicenseState.getLicense());
        }

        return instance;
    }

    @TestOnly
    public static NpsSurveyManager initForTest(License licenseState) {
        if (instance == null) {
            instance = new NpsSurveyManager(licenseState);
        } else {
            instance.session = licenseState;
        }

        return instance;
    }

    private NpsSurveyManager(License session) {
        this.session = session;
        npsClient = new NpsClient();
        settings = openSettings(AppPaths.resolve("nps.settings").toFile());
    }

    /**
     * Requires a subscription, no stored refusal, a score known to be false and nothing already
     * scheduled. A null score from a failed lookup skips scheduling until a later call.
     */
    public void scheduleSurveyIfNeeded() {
        if (!session.isSubscription()) {
            return;
        }

        if (hasRefusedSurvey()) {
            return;
        }

        Boolean score = getScore();

        if (score != null && !score && !surveyScheduled) {

            surveyScheduled = true;

            if (showTask != null) {
                showTimer.cancel();
                showTimer.purge();
                showTimer = new Timer("NPSSurveyManager - show NPS timer", true);
            }

            showTask = new ShowSurveyTask(this);
            showTimer.schedule(showTask, 10 * 1000L);
        }
    }

    /**
     * submitScore sets the score to true first, so a dismissal after a handled score records no
     * refusal.
     */
    public void onSurveyDismissed() {
        surveyScheduled = false;
        if (score == null || !score) {
            recordSurveyRefusal();
        }
    }

    public void recordSurveyRefusal() {
        settings.putBoolean("userRefusedToAnswerSurvey", true);
        settings.save();
        refusedSurvey = true;
    }

    public Boolean isSurveyScheduled() {
        return surveyScheduled;
    }

    /**
     * Score bands are 0 to 6, 7 to 8 and 9 to 10; for example, 7 gets the thank-you text. Submit
     * failures are caught, so the message still shows.
     */
    final void handleScore(int value) { /* 0-10 */
        surveyScheduled = false;
        submitScore(value);
        String linkTo = "https://www.product.example/feedback/";
        String formLink = "<a href=\"" + linkTo + "\">feedback form </a>";

        String message;

        if (value <= 6) {
            message = "We're sorry to hear that. Please let us know how we can improve your experience on our " + formLink;
        } else if (value <= 8) {
            message = "Thank you for your feedback! You can let us know about anything we can improve on our " + formLink;
        } else {
            message = "We're glad you're having a positive experience. If there's anything we can improve, please let us know on our " + formLink;
        }

        Shell shell = AppWindow.getInstance().getShell();
        DialogManager.INSTANCE.showMessage(shell, MessageType.INFO, message);
    }

    /**
     * Leaves the cached refusedSurvey as it is; reset clears that separately.
     */
    public void clearSurveyRefusal() {
        if (settings.getBoolean("userRefusedToAnswerSurvey", false)) {
            settings.remove("userRefusedToAnswerSurvey");
            settings.save();
        }
    }

    public void reset() {
        clearSurveyRefusal();
        score = null;
        refusedSurvey = null;
        surveyScheduled = false;
        if (showTask != null) {
            // The cancelled show timer is replaced when the survey is scheduled again.
            showTimer.cancel();
            showTimer.purge();
        }
        if (submitFailures > 0) {
            submitFailures = 0;
            // The pending retries are dropped with their timer; a new timer takes later retries.
            rescheduleTimer.cancel();
            rescheduleTimer.purge();
            rescheduleTimer = new Timer("NPSSurveyManager - reschedule timer", true);
        }
    }

    /**
     * A failed lookup is logged and leaves the score null, so the next call asks again.
     */
    public Boolean getScore() {
        if (score == null) {
            try {
                score = npsClient.hasSubmittedScore();
            } catch (Exception e) {
                Logger.error("Exception while reading NPS score: " + e.getMessage());
            }
        }

        return score;
    }

    public Boolean hasRefusedSurvey() {
        if (refusedSurvey == null) {
            refusedSurvey = settings.getBoolean("userRefusedToAnswerSurvey", false);
        }

        return refusedSurvey;
    }


    /**
     * The score is marked submitted before the call, so no survey is scheduled while retries are
     * pending. Not-logged-in errors are not retried. Other failures retry every five minutes until
     * the shared counter passes 20, and only reset clears that counter.
     */
    final void submitScore(int score) {
        try {
            NpsSurveyManager.score = true;
            npsClient.submitScore(score);
        } catch (NotLoggedInException lnie) {
            Logger.error("User is not logged in while submitting NPS survey");
        } catch (Exception e) {
            Logger.error("Exception while submitting NPS score: " + e.getMessage());
            submitFailures++;
            if (submitFailures <= 20) { // try again, for a maximum of ~100 minutes
                rescheduleTimer.schedule(new RetrySubmitTask(this, score), 5 * 60 * 1000L);
            }
        }
    }
}
