package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Save &gt; Save file: saves the active part of the current tab to its file.
 */
class SaveFileListener extends SelectionAdapter {
    final MainMenuBuilder owner;

    SaveFileListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The tab context is read from the builder at click time, not captured when the listener
        // is made.
        owner.appWindow.saveFile(owner.tabContext);
    }
}
