package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Save &gt; Save file as: saves the active part of the current tab to a newly chosen file.
 */
class SaveFileAsListener extends SelectionAdapter {
    final MainMenuBuilder owner;

    SaveFileAsListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // owner.tabContext is read at each click, so whatever tab context the builder holds then
        // is saved.
        owner.appWindow.saveFileAs(owner.tabContext);
    }
}
