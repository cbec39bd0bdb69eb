package t3.utils.gui;

import org.eclipse.swt.widgets.Composite;

/** The widget class of a search field, matched by ThemeResolver's rules. */
public class SearchField extends Composite {
    /**
     * The style goes to Composite unchanged, and no child widget is made.
     */
    public SearchField(Composite parent, int style) {
        super(parent, style);
    }
}
