package t3.eldanex.gui.quickstart;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;

/**
 * The JavaScript function that the Quickstart page calls once it has loaded: the tab then fills
 * the page (licence, achievements, recent connections) right after the call.
 */
class BrowserCallback extends BrowserFunction {

    final QuickstartTab tab;

    BrowserCallback(final QuickstartTab tab, final Browser browser, final String name) {
        super(browser, name);
        this.tab = tab;
    }

    @Override
    public Object function(final Object[] arguments) {
        // Filled after the page's script has returned: the browser cannot be asked for its text
        // while it is still running the page's call.
        tab.getDisplay().asyncExec(() -> {
            // The tab can be closed before the queued call runs. Nothing is filled then.
            if (!tab.isDisposed()) {
                tab.onActivate();
            }
        });
        // The page's call always gets null back. Filling happens later, on the UI thread.
        return null;
    }
}
