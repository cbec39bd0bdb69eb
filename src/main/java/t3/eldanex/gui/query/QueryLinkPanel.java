package t3.eldanex.gui.query;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the query link panel, matched by ThemeResolver's rules. */
public class QueryLinkPanel extends Composite {
    /**
     * No behaviour of its own; only its class matters for theming.
     */
    public QueryLinkPanel(Composite parent, int style) {
        super(parent, style);
    }
}
