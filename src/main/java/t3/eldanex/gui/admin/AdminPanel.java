package t3.eldanex.gui.admin;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the admin panel, matched by ThemeResolver's rules. */
public class AdminPanel extends Composite {
    /**
     * Adds nothing to Composite; the subclass exists so its type can be matched.
     */
    public AdminPanel(Composite parent, int style) {
        super(parent, style);
    }
}
