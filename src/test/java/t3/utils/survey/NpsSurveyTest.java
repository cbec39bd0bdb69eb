/*
 * Drives the survey manager through every score band inside a live main window and reads back the
 * message that each score shows. messageFor arms a repeating 50 ms display timer before it calls
 * handleScore. While handleScore waits on its message box, the timer finds the box, records its
 * link texts and closes it, so handleScore can return with exactly one message recorded. The
 * window must exist and exit confirmation be off before any score is given.
 */
package t3.utils.survey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import app.eldanex.gui.AppWindow;
import app.utils.LicenseState;
import t3.common.license.License;
import t3.utils.settings.AiSettingsAccess;

class NpsSurveyTest {

    /**
     * Walks the widget tree depth-first and collects every Link, each one just before its own
     * descendants.
     */
    private static List<Link> links(final Composite root) {
        final List<Link> found = new ArrayList<>();
        for (Control child : root.getChildren()) {
            if (child instanceof Link link) {
                found.add(link);
            }
            if (child instanceof Composite composite) {
                found.addAll(links(composite));
            }
        }
        return found;
    }

    /** Gives the score and returns the message shown for it (the message box closed from a timer). */
    private static String messageFor(final NpsSurveyManager manager, final int score) {
        final List<String> told = new ArrayList<>();
        // A one-element array lets the lambda reschedule itself, since a lambda cannot name a
        // local that is still being initialised.
        final Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            for (Shell shell : Display.getDefault().getShells()) {
                // The main window is skipped because it may hold links of its own; a shell with a
                // link is taken to be the message box.
                if (shell.isVisible() && shell != AppWindow.getInstance().getShell() && !links(shell).isEmpty()) {
                    links(shell).forEach(l -> told.add(l.getText()));
                    // Closing the box ends its event loop so handleScore returns, and returning
                    // here stops further polling.
                    shell.close();
                    return;
                }
            }
            // No box is open yet, so poll again in 50 ms.
            Display.getDefault().timerExec(50, poll[0]);
        };
        Display.getDefault().timerExec(50, poll[0]);
        manager.handleScore(score);
        // told.toString() is the failure text, so an empty or doubled result shows what was
        // captured.
        assertEquals(1, told.size(), told.toString());
        return told.get(0);
    }

    @Test
    void eachScoreBandGetsItsAnswerAndTheScoreCountsAsSent() {
        // Exit confirmation is turned off so that closing the main window in the finally block
        // does not wait on a dialog.
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        LicenseState.refresh();
        final AppWindow window = AppWindow.create(Display.getDefault());
        try {
            final NpsSurveyManager manager = NpsSurveyManager.initForTest(License.NONE);
            manager.reset();
            // Each pair is the lowest and highest score of its band: 0-6, 7-8 and 9-10.
            for (int score : new int[] { 0, 6 }) {
                assertTrue(messageFor(manager, score).startsWith("We're sorry to hear that."), String.valueOf(score));
            }
            for (int score : new int[] { 7, 8 }) {
                assertTrue(messageFor(manager, score).startsWith("Thank you for your feedback!"), String.valueOf(score));
            }
            for (int score : new int[] { 9, 10 }) {
                assertTrue(messageFor(manager, score).startsWith("We're glad you're having a positive experience."), String.valueOf(score));
            }
            assertTrue(messageFor(manager, 10).contains("<a href=\"https://www.product.example/feedback/\">"));
            // After the scores the survey is no longer scheduled and getScore reports the score as
            // sent.
            assertFalse(manager.isSurveyScheduled());
            assertTrue(manager.getScore());
            // a dismissal after a score is no refusal
            manager.onSurveyDismissed();
            assertFalse(manager.hasRefusedSurvey());
            manager.reset();
        } finally {
            // Runs even when an assertion fails, so the main window never stays open.
            window.getShell().close();
        }
    }
}
