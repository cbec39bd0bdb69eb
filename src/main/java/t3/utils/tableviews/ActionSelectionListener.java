/*
 * Runs the tasks reached through a column's CellItem when a selection arrives without Ctrl held,
 * and defers that run to the UI thread's event queue.
 */
package t3.utils.tableviews;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;

class ActionSelectionListener extends SelectionAdapter {
    final CellItem spec;
    final TableElement model;

    ActionSelectionListener(TableElement model, CellItem spec) {
        this.model = model;
        this.spec = spec;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The mask test is zero only when the Ctrl bit is clear, so Ctrl-modified selections run
        // nothing.
        if ((e.stateMask & SWT.CTRL) == 0) {
            // asyncExec queues the visit to run after the current event finishes, not inside the
            // handler.
            Display.getCurrent().asyncExec(() ->
                    spec.visit(task -> task.execute())
            );
        }
    }
}
