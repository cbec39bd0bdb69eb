package t3.utils.swt;

import org.eclipse.swt.widgets.Composite;

/** The widget class of a label text of the status bar, matched by ThemeResolver's rules. */
public class LabelText extends Composite {
    /**
     * Adds nothing to Composite; the type is what theme rules match.
     */
    public LabelText(Composite parent, int style) {
        super(parent, style);
    }
}
