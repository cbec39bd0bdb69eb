package t3.eldanex.mongodb.table.view;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the documents table view's table, matched by ThemeResolver's rules. */
public class TableElement extends Composite {
    /**
     * Has no behaviour of its own; theme rules match its class.
     */
    public TableElement(Composite parent, int style) {
        super(parent, style);
    }
}
