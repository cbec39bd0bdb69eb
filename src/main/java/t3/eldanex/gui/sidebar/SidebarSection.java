package t3.eldanex.gui.sidebar;

import org.eclipse.swt.widgets.Composite;

/** The widget class of a section of the docked sidebar view, matched by ThemeResolver's rules. */
public class SidebarSection extends Composite {
    /**
     * Adds nothing to Composite; only its class matters for theming.
     */
    public SidebarSection(Composite parent, int style) {
        super(parent, style);
    }
}
