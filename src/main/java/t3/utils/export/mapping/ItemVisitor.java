package t3.utils.export.mapping;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Keys of the field filter box: Escape clears the filter, the down arrow goes to the field tree.
 */
class ItemVisitor extends KeyAdapter {
    final ExportSettingsDialog dialog;

    ItemVisitor(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.ESC) {
            dialog.clearFilter();
            // Consumes the key so the filter box does not handle it as well.
            e.doit = false;
        } else if (e.keyCode == SWT.ARROW_DOWN) {
            // The filter text is kept; only the focus moves to the tree.
            dialog.fieldTree.getTree().setFocus();
            e.doit = false;
        }
    }
}
