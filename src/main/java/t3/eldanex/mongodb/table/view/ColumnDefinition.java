package t3.eldanex.mongodb.table.view;

import org.eclipse.swt.widgets.Composite;

/** The widget class of a column header of the documents table view, matched by ThemeResolver's rules. */
public class ColumnDefinition extends Composite {
    /**
     * Has no behaviour of its own; theme rules match its class.
     */
    public ColumnDefinition(Composite parent, int style) {
        super(parent, style);
    }
}
