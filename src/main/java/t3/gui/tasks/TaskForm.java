package t3.gui.tasks;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the form of one task, matched by ThemeResolver's rules. */
public class TaskForm extends Composite {
    /**
     * Adds nothing to Composite. The class itself is what the rules match.
     */
    public TaskForm(Composite parent, int style) {
        super(parent, style);
    }
}
