package t3.eldanex.mongodb.table.view;

import org.eclipse.swt.widgets.Composite;

/** The widget class of a control inside the documents table view's table, matched by ThemeResolver's rules. */
public class ElementControl extends Composite {
    /**
     * Has no behaviour of its own; theme rules match its class.
     */
    public ElementControl(Composite parent, int style) {
        super(parent, style);
    }
}
