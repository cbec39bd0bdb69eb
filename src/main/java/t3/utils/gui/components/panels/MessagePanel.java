package t3.utils.gui.components.panels;

import org.eclipse.swt.widgets.Composite;

/** The widget class of a message panel, matched by ThemeResolver's rules. */
public class MessagePanel extends Composite {
    /**
     * It adds nothing to Composite; only its class matters, so styles can target it.
     */
    public MessagePanel(Composite parent, int style) {
        super(parent, style);
    }
}
