/*
 * Wraps a plain FocusListener as an ExtendedFocusListener by passing focus gained and lost
 * straight through, while the other callbacks keep their empty defaults.
 * ManagedTable.addFocusListener registers listeners through this wrapper.
 */
package t3.utils.tableviews;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class ForwardingFocusListener implements ExtendedFocusListener {
    final FocusListener delegate;
    final ManagedTable outer;

    ForwardingFocusListener(ManagedTable outer, FocusListener delegate) {
        this.outer = outer;
        this.delegate = delegate;
    }

    @Override
    public void focusGained(FocusEvent e) {
        delegate.focusGained(e);
    }

    @Override
    public void focusLost(FocusEvent e) {
        delegate.focusLost(e);
    }
}
