/*
 * Adapts an SWT selection event to an ActionHandler: every widget selection calls the handler's
 * handleSelection and ignores the event details.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectListener extends SelectionAdapter {

    /* *
     * private fields
     * */

    private final ActionHandler action;

    ActionSelectListener(ActionHandler action) {
        this.action = action;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.action.handleSelection();
    }
}
