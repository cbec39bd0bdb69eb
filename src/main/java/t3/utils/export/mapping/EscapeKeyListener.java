/*
 * On Escape, clears the selection in the dialog's field tree and then refreshes the dialog's
 * buttons to match the empty selection; other keys are ignored.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EscapeKeyListener extends KeyAdapter {
    final ExportSettingsDialog dialog;

    EscapeKeyListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        if (evt.keyCode == SWT.ESC) {
            dialog.fieldTree.getTree().deselectAll();
            dialog.refreshButtons();
        }
    }
}
