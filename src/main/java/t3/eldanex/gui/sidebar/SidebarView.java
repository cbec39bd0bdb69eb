package t3.eldanex.gui.sidebar;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the docked sidebar view, matched by ThemeResolver's rules. */
public class SidebarView extends Composite {
    /**
     * Adds nothing to Composite; only its class matters for theming.
     */
    public SidebarView(Composite parent, int style) {
        super(parent, style);
    }
}
