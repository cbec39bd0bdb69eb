package t3.utils.controls.custom;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The window of a dialog: a shell with a title bar, modal over the shell of its parent.
 */
public class BaseDialog extends Shell {

    protected BaseDialog(final Shell parent) {
        // DIALOG_TRIM gives the title bar and close box; APPLICATION_MODAL blocks input to the
        // application's other windows while the dialog is open.
        super(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    }

    public static BaseDialog create(final Composite parent) {
        return new BaseDialog(parent.getShell());
    }

    /**
     * SWT refuses subclasses of Shell unless checkSubclass is overridden; this empty override
     * allows BaseDialog.
     */
    @Override
    protected void checkSubclass() {
        // a shell with dialog defaults; nothing of Shell is changed
    }
}
