/*
 * Mouse listener that runs one Runnable on every mouse-down and on a double-click, so a
 * double-click runs it several times.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class RunnableMouseAdapter extends MouseAdapter {
    final Runnable action;

    RunnableMouseAdapter(Runnable action) {
        this.action = action;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        action.run();
    }

    public void mouseDown(MouseEvent e) {
        action.run();
    }
}
