package t3.utils.swt;

import org.eclipse.swt.widgets.Composite;

/** The widget class of a combo box with its buttons, matched by ThemeResolver's rules. */
public class ComboOwner extends Composite {
    /**
     * Adds nothing to Composite; the type is what theme rules match.
     */
    public ComboOwner(Composite parent, int style) {
        super(parent, style);
    }
}
