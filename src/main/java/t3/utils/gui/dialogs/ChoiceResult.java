package t3.utils.gui.dialogs;

/**
 * The answer to {@link MessageDialogs#showChoice}: the index of the button pressed (-1 when the
 * dialog was closed) and of the option chosen.
 */
public final class ChoiceResult {

    /**
     * Check for -1 first: it means the dialog was closed without pressing a button.
     */
    public final int buttonIndex;
    public final int choiceIndex;

    public ChoiceResult(int buttonIndex, int choiceIndex) {
        this.buttonIndex = buttonIndex;
        this.choiceIndex = choiceIndex;
    }
}
