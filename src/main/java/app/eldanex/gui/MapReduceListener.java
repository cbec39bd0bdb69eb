package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection &gt; Open Map-Reduce: opens the map-reduce editor, logged as coming from the main menu.
 */
class MapReduceListener extends SelectionAdapter {
    final MainMenuBuilder owner;

    MapReduceListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // SHELL_MENU marks the request as coming from the main menu; no tab context is passed.
        owner.appWindow.openMapReduce(MainMenuBuilder.SHELL_MENU);
    }
}
