package t3.eldanex.gui.explorer;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the explorer view, matched by ThemeResolver's rules. */
public class ExplorerView extends Composite {
    /**
     * No behaviour of its own; only its class matters for theming.
     */
    public ExplorerView(Composite parent, int style) {
        super(parent, style);
    }
}
