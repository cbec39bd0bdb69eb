/*
 * Selection listener that ends the load-task dialog as cancelled by storing return code 1 and then
 * closing it.
 */
package t3.gui.tasks;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Closes the dialog with the cancel return code.
 */
class CancelListener extends SelectionAdapter {
    
    final LoadTaskDialog dialog;

    CancelListener(
        final LoadTaskDialog dialog) {
        
        super();
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Code 1 is the id LoadTaskDialog gives its Cancel button; it is stored before close().
        dialog.setReturnCode(1);
        dialog.close();
    }
}
