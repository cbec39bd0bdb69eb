package t3.utils.gui.messages.dialogs;

import java.util.function.IntConsumer;

/**
 * What a dialog of {@link DialogManager#showDialog} shows: kind, title, message, the label of the
 * button that sends the answer, an optional label of a button that declines (null: none), whether
 * the dialog can be closed without an answer, and what receives the answer (a score 0-10).
 */
public class DialogModel {
    private final MessageType type;
    private final String title;
    private final String message;
    private final String actionLabel;
    private final String declineLabel;
    /**
     * False leaves the shell without a close box; it then ends through send, decline or its parent
     * going.
     */
    private final boolean closeable;
    private final IntConsumer onAnswer;

    /**
     * Values are kept as given. declineLabel may be null (no decline button). onAnswer gets a
     * score 0 to 10, and only after send.
     */
    public DialogModel(MessageType type, String title, String message, String actionLabel, String declineLabel,
            boolean closeable, IntConsumer onAnswer) {
        this.type = type;
        this.title = title;
        this.message = message;
        this.actionLabel = actionLabel;
        this.declineLabel = declineLabel;
        this.closeable = closeable;
        this.onAnswer = onAnswer;
    }

    public MessageType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public String getDeclineLabel() {
        return declineLabel;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public IntConsumer getOnAnswer() {
        return onAnswer;
    }
}
