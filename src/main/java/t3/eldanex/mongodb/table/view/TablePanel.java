package t3.eldanex.mongodb.table.view;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the documents table view's panel, matched by ThemeResolver's rules. */
public class TablePanel extends Composite {
    /**
     * Has no behaviour of its own; theme rules match its class.
     */
    public TablePanel(Composite parent, int style) {
        super(parent, style);
    }
}
