/*
 * Shows the survey dialog under a fresh random id; a chosen score goes to handleScore, and closing
 * the dialog goes to onSurveyDismissed.
 */
package t3.utils.survey;

import java.util.UUID;

import t3.utils.gui.messages.dialogs.DialogManager;
import t3.utils.gui.messages.dialogs.DialogModel;
import t3.utils.gui.messages.dialogs.MessageType;

class ShowSurveyRunnable implements Runnable {

    final ShowSurveyTask task;

    ShowSurveyRunnable(ShowSurveyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        DialogManager dialogManager = DialogManager.INSTANCE;
        final MessageType dialogType = MessageType.SURVEY;
        final NpsSurveyManager manager = task.manager;
        dialogManager.showDialog(
                new DialogModel(
                        dialogType,
                        "NPS Survey",
                        "On a scale from 0 to 10 - with 10 being the best score - how likely are you to recommend DocuBench to a friend or colleague?",
                        "Send feedback",
                        null,
                        true,
                        score -> {
                            // Receives the value picked in the dialog, which handleScore sorts
                            // into the 0 to 10 bands.
                            manager.handleScore(score);
                        }
                ),
                UUID.randomUUID(),
                () -> {
                    manager.onSurveyDismissed();
                }
        );
    }
}
