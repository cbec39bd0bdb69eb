package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * ActionSelectionAdapter runs an action on selection: the main menu action, or the action of
 * the target it is given.
 */
class ActionSelectionAdapter extends SelectionAdapter {
    final MainMenu window;
    final ActionTarget target;

    ActionSelectionAdapter(final MainMenu window) {
        super();
        this.window = window;
        this.target = window::performAction;
    }

    ActionSelectionAdapter(ActionTarget target) {
        this.window = null;
        this.target = target;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        // Every selection runs the action: the main menu's own when built with the menu.
        target.execute();
    }
}
