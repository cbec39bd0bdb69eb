/*
 * On selection, runs the RESCHEMA task through the explorer's window and ignores the event's
 * contents; the listener keeps only its owner.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.gui.tasks.TaskType;

/// Listener that runs the {@code RESCHEMA} task.
class ReschemaListener extends SelectionAdapter {
    final ExplorerContext owner;

    ReschemaListener(ExplorerContext owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.runTask(TaskType.RESCHEMA);
    }
}
