package t3.utils.gui;

import org.eclipse.swt.widgets.Composite;

/** The widget class of a view's content area, matched by ThemeResolver's rules. */
public class ContentArea extends Composite {
    /**
     * Adds no behaviour; the class itself is what the theme rules match, so replacing it changes
     * which rules apply.
     */
    public ContentArea(Composite parent, int style) {
        super(parent, style);
    }
}
