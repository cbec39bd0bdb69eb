package t3.eldanex.mongodb.table.view;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the item navigator of the documents table view, matched by ThemeResolver's rules. */
public class ItemVisitor extends Composite {
    /**
     * Has no behaviour of its own; theme rules match its class.
     */
    public ItemVisitor(Composite parent, int style) {
        super(parent, style);
    }
}
