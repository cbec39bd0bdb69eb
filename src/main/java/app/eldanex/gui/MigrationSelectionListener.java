/*
 * On selection, asks the explorer's window to run the MIGRATION_FROM_SQL task. The event itself is
 * ignored, and the listener keeps no state beyond its owner.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.gui.tasks.TaskType;

/// Listener that runs the `TaskType#MIGRATION_FROM_SQL` task.
///
/// @see TaskType#MIGRATION_FROM_SQL
class MigrationSelectionListener extends SelectionAdapter {
    final ExplorerContext owner;

    MigrationSelectionListener(ExplorerContext owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.runTask(TaskType.MIGRATION_FROM_SQL);
    }
}
