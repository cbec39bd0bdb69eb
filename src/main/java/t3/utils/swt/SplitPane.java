package t3.utils.swt;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

/**
 * Two or more panes side by side (SWT.HORIZONTAL) or stacked (SWT.VERTICAL) that the user resizes
 * with a sash; setWeights shares the space.
 */
public class SplitPane extends SashForm {

    /**
     * The style picks the direction: SWT.HORIZONTAL side by side, SWT.VERTICAL stacked.
     */
    public SplitPane(Composite parent, int style) {
        super(parent, style);
    }
}
