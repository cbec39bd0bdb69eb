package t3.eldanex.mongodb.table.view;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the documents table view's toolbar, matched by ThemeResolver's rules. */
public class TableToolbar extends Composite {
    /**
     * Has no behaviour of its own; theme rules match its class.
     */
    public TableToolbar(Composite parent, int style) {
        super(parent, style);
    }
}
