package app.eldanex.gui;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the panel that holds the global toolbar, matched by ThemeResolver's rules. */
public class ToolbarPanel extends Composite {
    public ToolbarPanel(Composite parent, int style) {
        // Only the class matters for theming; it adds nothing to Composite.
        super(parent, style);
    }
}
