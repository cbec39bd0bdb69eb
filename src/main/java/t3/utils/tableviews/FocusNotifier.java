/*
 * Passes the table's focus-gained and focus-lost events, unchanged, to every ExtendedFocusListener
 * in the model, so one SWT listener feeds all registered listeners.
 */
package t3.utils.tableviews;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FocusNotifier implements FocusListener {
    final TableElement model;

    FocusNotifier(TableElement model) {
        this.model = model;
    }

    @Override
    public void focusGained(FocusEvent e) {
        model.listeners.forEach(l -> l.focusGained(e));
    }

    @Override
    public void focusLost(FocusEvent e) {
        model.listeners.forEach(l -> l.focusLost(e));
    }
}
