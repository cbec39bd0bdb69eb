package t3.gui.tasks;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the view of one task, matched by ThemeResolver's rules. */
public class TaskView extends Composite {
    /**
     * Adds nothing to Composite. The class itself is what the rules match.
     */
    public TaskView(Composite parent, int style) {
        super(parent, style);
    }
}
