package t3.utils.gui.components.panels.header;

import org.eclipse.swt.widgets.Composite;

/** The widget class of a header bar, matched by ThemeResolver's rules. */
public class HeaderBar extends Composite {
    /**
     * It adds nothing to Composite; only its class matters, so styles can target it.
     */
    public HeaderBar(Composite parent, int style) {
        super(parent, style);
    }
}
