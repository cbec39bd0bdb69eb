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
        // Adds resizing to JFace's default style for dialog shells.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected void createButtonsForButtonBar(org.eclipse.swt.widgets.Composite parent) {
        super.createButtonsForButtonBar(parent);
        // updateButtons runs only once the standard buttons exist, so subclasses can look them up.
        updateButtons();
    }

    /** Enables the buttons for the dialog's state (called once the buttons exist); nothing by default. */
    protected void updateButtons() {
    }

    /** Fills the controls once the dialog's contents and size exist; nothing by default. */
    protected void initContents() {
    }

    @Override
    protected void initializeBounds() {
        super.initializeBounds();
        // This runs after super has set the size and location, so what initContents fills in does
        // not change the initial size.
        initContents();
    }

    /** OK and Cancel go through okPressed and cancelPressed; other buttons close with their id. */
    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == org.eclipse.jface.dialogs.IDialogConstants.OK_ID) {
            okPressed();
        } else if (buttonId == org.eclipse.jface.dialogs.IDialogConstants.CANCEL_ID) {
            cancelPressed();
        } else {
            // Any other id becomes the return code that open() gives back.
            setReturnCode(buttonId);
            close();
        }
    }

    @Override
    public void setReturnCode(int code) {
        // Public, so code outside the dialog can set the result.
        super.setReturnCode(code);
    }
}
