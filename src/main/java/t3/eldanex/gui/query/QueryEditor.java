package t3.eldanex.gui.query;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the query text editor, matched by ThemeResolver's rules. */
public class QueryEditor extends Composite {
    /**
     * No behaviour of its own; only its class matters for theming.
     */
    public QueryEditor(Composite parent, int style) {
        super(parent, style);
    }
}
