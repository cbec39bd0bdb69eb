package t3.utils.panels;

import org.eclipse.swt.widgets.Composite;

/**
 * A composite that a manager shows as its part of the window.
 */
public class Panel extends Composite {

    public Panel(Composite parent, int style) {
        // The style bits go to Composite unchanged.
        super(parent, style);
    }
}
