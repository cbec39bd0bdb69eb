package t3.utils.swt.views;

import org.eclipse.swt.widgets.Composite;

/**
 * One view in a tab of the main window's tab area, such as a collection view or the tasks list.
 */
public abstract class ViewPartBase extends Composite {

    protected ViewPartBase(Composite parent, int style) {
        super(parent, style);
    }

    /** Shows the view again after the window around it changed. */
    public void refresh() {
        // changed and all both true, so every nested layout recomputes, not only this composite's
        // direct children.
        layout(true, true);
    }

    /** Runs once the view is constructed; views that need a second set-up step override this. */
    public void initialize() {
    }

    /** What restores this view in a later run, or null when the view is not restored. */
    public t3.utils.restore.TabInitializer getTabInitializer() {
        // Null by default, so a view that does not override this is not restored.
        return null;
    }

    /** Whether closing this view would lose changes; views that edit something override this. */
    public boolean hasUnsavedChanges() {
        return false;
    }
}
