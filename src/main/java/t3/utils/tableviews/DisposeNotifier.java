package t3.utils.tableviews;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * When the table widget is disposed, calls dispose on every ExtendedFocusListener held in the
 * model's listener collection.
 */
class DisposeNotifier implements DisposeListener {
    final TableElement model;

    DisposeNotifier(TableElement model) {
        this.model = model;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        model.listeners.forEach(l -> l.dispose());
    }
}
