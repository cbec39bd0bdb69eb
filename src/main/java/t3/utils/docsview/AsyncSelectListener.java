/*
 * Defers each widget selection to a later turn of the UI event loop by queuing the target's
 * handleSelection through the current Display's asyncExec.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;

class AsyncSelectListener extends SelectionAdapter {

    final SelectionTarget target;

    AsyncSelectListener(SelectionTarget target) {
        this.target = target;
    }

    public void widgetSelected(SelectionEvent e) {
        Display.getCurrent().asyncExec(() -> {
            this.target.handleSelection();
        });
    }
}
