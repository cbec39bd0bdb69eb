package t3.eldanex.gui.view;

import org.eclipse.swt.widgets.Composite;

/** The widget class of the caption panel of a view, matched by ThemeResolver's rules. */
public class CaptionPanel extends Composite {
    public CaptionPanel(Composite parent, int style) {
        super(parent, style);
    }
}
