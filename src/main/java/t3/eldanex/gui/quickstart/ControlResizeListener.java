package t3.eldanex.gui.quickstart;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Lays the Quickstart tab out again when it is resized, so its browser follows the new size.
 */
class ControlResizeListener extends ControlAdapter {

    final QuickstartTab tab;

    ControlResizeListener(final QuickstartTab tab) {
        this.tab = tab;
    }

    @Override
    public void controlResized(final ControlEvent e) {
        // layout(true) drops cached child sizes, so the browser takes the new size rather than the
        // old one.
        if (!tab.isDisposed()) {
            tab.layout(true);
        }
    }
}
