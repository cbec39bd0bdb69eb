package t3.gui.tasks;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Discard changes and continue" of the {@link LoadTaskDialog}: closes it with return code 12.
 */
class DiscardListener extends SelectionAdapter {

    final LoadTaskDialog dialog;

    DiscardListener(LoadTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // loadTask reads 12 as discard. 0 means save, and any other code cancels.
        dialog.setReturnCode(12);
        dialog.close();
    }
}
