package app.eldanex.gui;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the hint panel, matched by ThemeResolver's rules. */
public class HintPanel extends Composite {
    /**
     * This is a separate subclass so that theme rules can tell this panel apart from other
     * Composites by its class.
     */
    public HintPanel(Composite parent, int style) {
        super(parent, style);
    }
}
