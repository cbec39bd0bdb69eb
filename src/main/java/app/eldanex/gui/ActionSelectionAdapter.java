package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * ActionSelectionAdapter runs the main menu action on selection.
 */
class ActionSelectionAdapter extends SelectionAdapter {
    final MainMenu window;

    ActionSelectionAdapter(final MainMenu window) {
        super();
        this.window = window;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        // Every selection runs the main menu's action.
        window.performAction();
    }
}
