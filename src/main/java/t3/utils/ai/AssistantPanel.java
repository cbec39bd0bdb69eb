package t3.utils.ai;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the assistant panel, matched by ThemeResolver's rules. */
public class AssistantPanel extends Composite {
    /**
     * Adds nothing to Composite; only its type matters to ThemeResolver.
     */
    public AssistantPanel(Composite parent, int style) {
        super(parent, style);
    }
}
