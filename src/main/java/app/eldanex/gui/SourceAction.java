package app.eldanex.gui;

/** What the button of a {@link SourceField} does, with its text. */
public enum SourceAction {
    /**
     * The text is the label of the action button that SourceField shows.
     */
    CHANGE_SOURCE("Change source...");

    private final String text;

    SourceAction(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
