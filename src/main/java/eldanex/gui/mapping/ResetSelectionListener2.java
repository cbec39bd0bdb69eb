/*
 * Sends every selection event of the widget it is attached to into the handler's handleSelection,
 * without reading the event.
 */
package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetSelectionListener2 extends SelectionAdapter {
    final ActionHandler handler;

    ResetSelectionListener2(ActionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        handler.handleSelection();
    }
}
