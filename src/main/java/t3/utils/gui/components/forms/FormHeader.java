package t3.utils.gui.components.forms;

import org.eclipse.swt.widgets.Composite;

/** The widget class of a form header, matched by ThemeResolver's rules. */
public class FormHeader extends Composite {
    /**
     * It adds nothing to Composite; only its class matters, so styles can target it.
     */
    public FormHeader(Composite parent, int style) {
        super(parent, style);
    }
}
