/*
 * Redraws the Quickstart tab's browser each time the control this listener is added to is resized,
 * and skips the redraw once the browser is disposed.
 */
package t3.eldanex.gui.quickstart;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Repaints the Quickstart browser after it is resized.
 */
class BrowserResizeListener extends ControlAdapter {

    final QuickstartTab tab;

    BrowserResizeListener(final QuickstartTab tab) {
        this.tab = tab;
    }

    @Override
    public void controlResized(final ControlEvent e) {
        if (!tab.browser.isDisposed()) {
            tab.browser.redraw();
        }
    }
}
