package app.eldanex.gui;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the status bar, matched by ThemeResolver's rules. */
public class StatusBar extends Composite {
    /**
     * Adds nothing to Composite. Only its class matters to the theme rules.
     */
    public StatusBar(Composite parent, int style) {
        super(parent, style);
    }
}
