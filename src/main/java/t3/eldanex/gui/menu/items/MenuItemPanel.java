package t3.eldanex.gui.menu.items;

import org.eclipse.swt.widgets.Composite;

/** The widget class of a menu item panel, matched by ThemeResolver's rules. */
public class MenuItemPanel extends Composite {
    /**
     * No behaviour of its own; only its class matters for theming.
     */
    public MenuItemPanel(Composite parent, int style) {
        super(parent, style);
    }
}
