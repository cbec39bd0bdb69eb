package t3.gui.tasks;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Save and continue" of the {@link LoadTaskDialog}: closes it with return code 0.
 */
class SaveChangesListener extends SelectionAdapter {

    final LoadTaskDialog dialog;

    SaveChangesListener(LoadTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // loadTask reads 0, which equals Window.OK, as save.
        dialog.setReturnCode(0);
        dialog.close();
    }
}
