/*
 * Forwards each SWT paint event of the control it is registered on to onPaint of the given
 * ColumnDefinition.
 */
package eldanex.gui.profiler;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class ProfilerPaintListener implements PaintListener {
    final ColumnDefinition view;

    ProfilerPaintListener(ColumnDefinition view) {
        this.view = view;
    }

    @Override
    public void paintControl(PaintEvent e) {
        view.onPaint(e);
    }
}
