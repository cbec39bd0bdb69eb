package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * The base of the program's modal question dialogs: a JFace dialog that can be resized and whose
 * buttons set the return code to their id.
 */
public abstract class AbstractPathChooser extends Dialog {

    protected AbstractPathChooser(Shell shell) {
        super(shell);
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        setReturnCode(buttonId);
        close();
    }

    @Override
    public void setReturnCode(int code) {
        super.setReturnCode(code);
    }
}
