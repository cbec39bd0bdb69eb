/*
 * Forwards each selection to the application window reached through the main menu, which handles
 * the window action; event details are not used.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * WindowSelectionAdapter forwards a selection to the application window.
 */
class WindowSelectionAdapter extends SelectionAdapter {
    final MainMenu window;

    WindowSelectionAdapter(final MainMenu window) {
        super();
        this.window = window;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        window.appWindow.handleWindowAction();
    }
}
