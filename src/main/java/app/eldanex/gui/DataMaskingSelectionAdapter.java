/*
 * Opens the data masking task in the application window on each selection of the widget it is
 * attached to; event details are not used.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.gui.tasks.TaskType;

/**
 * DataMaskingSelectionAdapter is used to open the data masking task.
 */
class DataMaskingSelectionAdapter extends SelectionAdapter {
    final MainMenu window;

    DataMaskingSelectionAdapter(final MainMenu window) {
        super();
        this.window = window;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        window.appWindow.openTask(TaskType.DATA_MASKING);
    }
}
