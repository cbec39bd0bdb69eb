/*
 * Forwards every selection of the widget it is attached to to the application window reached
 * through the main menu, which handles the app action; event details are not used.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * AppWindowActionAdapter forwards a selection to the application window.
 */
class AppWindowActionAdapter extends SelectionAdapter {
    final MainMenu window;

    AppWindowActionAdapter(final MainMenu window) {
        super();
        this.window = window;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        window.appWindow.handleAppAction();
    }
}
