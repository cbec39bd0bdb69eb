package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File &gt; Exit: closes the main window, which asks whether it may close (open tabs, confirmation).
 */
class ExitListener extends SelectionAdapter {
    final MainMenuBuilder owner;

    ExitListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The shell is closed rather than disposed, so its close listeners get a Close event and
        // can still refuse.
        owner.appWindow.getShell().close();
    }
}
