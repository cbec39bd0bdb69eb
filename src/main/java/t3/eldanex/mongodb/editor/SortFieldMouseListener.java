package t3.eldanex.mongodb.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Label;

/** Shows the move cursor on a sort row's drag handle while the mouse button is down on it. */
class SortFieldMouseListener extends MouseAdapter {
    final SortFieldRow row;
    final Label handle;

    SortFieldMouseListener(SortFieldRow row, Label handle) {
        this.row = row;
        this.handle = handle;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        // Shown while the button is pressed; null on mouseUp gives the handle back its default
        // cursor.
        handle.setCursor(handle.getDisplay().getSystemCursor(SWT.CURSOR_SIZEALL));
    }

    @Override
    public void mouseUp(MouseEvent e) {
        handle.setCursor(null);
    }
}
