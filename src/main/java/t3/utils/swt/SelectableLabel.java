package t3.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A label whose text the user can select and copy: a borderless, read-only, single-line text field
 * with its parent's background.
 */
public class SelectableLabel extends Text {

    public SelectableLabel(final Composite parent, final int style) {
        // READ_ONLY and SINGLE are always added to the caller's style.
        super(parent, style | SWT.READ_ONLY | SWT.SINGLE);
        // Copied once; a later change of the parent's background is not followed.
        setBackground(parent.getBackground());
    }

    @Override
    protected void checkSubclass() {
        // subclassing Text is intended here
    }
}
