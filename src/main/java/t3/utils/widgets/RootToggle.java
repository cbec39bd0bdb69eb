package t3.utils.widgets;

import org.eclipse.swt.widgets.Button;

import app.utils.TriState;

/** A check box over a list of rows showing whether all (checked), some (grayed) or none are on. */
public class RootToggle {

    private final Button button;

    public RootToggle(Button button) {
        this.button = button;
    }

    public void setState(TriState state) {
        // A disposed button throws when set, so late calls are ignored.
        if (button.isDisposed()) {
            return;
        }
        // MIDDLE shows the box both checked and grayed.
        button.setSelection(state != TriState.FALSE);
        button.setGrayed(state == TriState.MIDDLE);
    }
}
