package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Load &gt; Load file: loads a file into the active part of the current tab.
 */
class LoadFileListener extends SelectionAdapter {
    final MainMenuBuilder owner;

    LoadFileListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Acts on the tab context of the menu that owns this listener.
        owner.appWindow.loadFile(owner.tabContext);
    }
}
