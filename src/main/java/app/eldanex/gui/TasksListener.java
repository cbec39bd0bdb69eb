package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File &gt; Open Tasks: opens the tasks tab.
 */
class TasksListener extends SelectionAdapter {
    final MainMenuBuilder owner;

    TasksListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The event is not read; every selection opens the tasks tab through the owner's window.
        owner.appWindow.openTasks();
    }
}
