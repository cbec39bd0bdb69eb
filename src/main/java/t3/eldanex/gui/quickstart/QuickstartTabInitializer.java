package t3.eldanex.gui.quickstart;

import org.eclipse.swt.widgets.Composite;

import t3.utils.restore.TabInitializer;
import t3.utils.swt.views.ViewPartBase;
import t3.utils.tabs.NamedArguments;

/**
 * Restores the Quickstart tab: builds a new one in the given parent.
 */
public class QuickstartTabInitializer implements TabInitializer {

    @Override
    public ViewPartBase restore(final Composite parent) {
        // The initializer passes itself and the parent, under the name "parent". The tab is built
        // before it is returned.
        final QuickstartTab tab = new QuickstartTab(this, new NamedArguments("parent", parent));
        tab.initialize();
        return tab;
    }
}
