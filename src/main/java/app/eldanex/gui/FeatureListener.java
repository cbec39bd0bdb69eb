package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.gui.tasks.TaskType;

/**
 * Collection menu item of a task (data masking, reschema...): opens that task.
 */
class FeatureListener extends SelectionAdapter {
    final MainMenuBuilder owner;
    final TaskType task;

    FeatureListener(MainMenuBuilder owner, TaskType task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The task is fixed when the item is built, so every selection opens that same task.
        owner.appWindow.openTask(task);
    }
}
