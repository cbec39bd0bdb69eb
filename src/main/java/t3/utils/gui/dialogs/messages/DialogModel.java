package t3.utils.gui.dialogs.messages;

/**
 * A message for {@link DialogManager#show(DialogModel)}: its kind, title and description, and
 * optionally an action the user can start from it (with the text of its button).
 */
public class DialogModel {
    /**
     * Every field is set once in the constructor. actionText and action may be null.
     */
    private final MessageType type;
    private final String title;
    private final String description;
    private final String actionText;
    private final Runnable action;

    public DialogModel(MessageType type, String title, String description) {
        // Without an action, DialogManager shows only the Close button.
        this(type, title, description, null, null);
    }

    /**
     * The action button appears only when both actionText and action are non-null.
     */
    public DialogModel(MessageType type, String title, String description, String actionText, Runnable action) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.actionText = actionText;
        this.action = action;
    }

    public MessageType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getActionText() {
        return actionText;
    }

    public Runnable getAction() {
        return action;
    }
}
