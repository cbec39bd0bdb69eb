/*
 * Viewer-aware holder of an SWT parent composite; subclasses free their widgets in dispose.
 */
package t3.utils.plan.ui;

import org.eclipse.swt.widgets.Composite;

public abstract class WidgetContainer extends ViewerAware {
    private final Composite parent;

    public WidgetContainer(Composite parent) {
        this.parent = parent;
    }

    public Composite getParent() {
        return parent;
    }

    public abstract void dispose();
}
