package t3.core.view;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the status panel, matched by ThemeResolver's rules. */
public class StatusPanel extends Composite {
    /**
     * Adds nothing to Composite; the subclass exists so its type can be matched.
     */
    public StatusPanel(Composite parent, int style) {
        super(parent, style);
    }
}
