package t3.utils.restore;

import org.eclipse.swt.widgets.Composite;

import t3.utils.swt.views.ViewPartBase;

/**
 * Builds a tab's view again in a parent, as when the tabs of the last run are restored.
 */
public interface TabInitializer {

    ViewPartBase restore(Composite parent);
}
