package t3.utils.gui.components.forms;

import org.eclipse.swt.widgets.Composite;

/** The widget class of a form page, matched by ThemeResolver's rules. */
public class FormPage extends Composite {
    /**
     * It adds nothing to Composite; only its class matters, so styles can target it.
     */
    public FormPage(Composite parent, int style) {
        super(parent, style);
    }
}
