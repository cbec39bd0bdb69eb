package t3.utils.gui.messages.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * The kinds of dialog that {@link DialogManager} shows: a plain message, or a survey that asks for
 * a score.
 */
public enum MessageType {
    /**
     * The JFace kind picks the dialog's icon: information for INFO, question for SURVEY.
     */
    INFO(MessageDialog.INFORMATION),
    SURVEY(MessageDialog.QUESTION);

    private final int dialogKind;

    MessageType(int dialogKind) {
        this.dialogKind = dialogKind;
    }

    /** The JFace MessageDialog kind (its icon). */
    public int getDialogKind() {
        return dialogKind;
    }
}
