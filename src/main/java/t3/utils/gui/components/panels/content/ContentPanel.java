package t3.utils.gui.components.panels.content;

import org.eclipse.swt.widgets.Composite;

/** The widget class of a content panel, matched by ThemeResolver's rules. */
public class ContentPanel extends Composite {
    /**
     * It adds nothing to Composite; only its class matters, so styles can target it.
     */
    public ContentPanel(Composite parent, int style) {
        super(parent, style);
    }
}
