package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * A JFace dialog that opens at a default size (unless it was resized before in this session: its
 * bounds are kept under its settings name) and may be resizable.
 */
public class BaseDialog extends Dialog {

    /**
     * Static and kept only in memory, so stored bounds last for the session, with one section per
     * dialog name.
     */
    private static final DialogSettings BOUNDS = new DialogSettings("dialogs");

    private final String settingsName;
    private final boolean resizable;
    private Point defaultSize;
    private String title;

    /** @param settingsName the name the dialog's size and location are kept under */
    public BaseDialog(Shell parentShell, String settingsName, boolean resizable) {
        super(parentShell);
        this.settingsName = settingsName;
        this.resizable = resizable;
    }

    /** A resizable dialog whose size is kept under its class name. */
    public BaseDialog(Shell parentShell) {
        // A null settings name makes getDialogBoundsSettings use the runtime class name.
        this(parentShell, null, true);
    }

    /** The text of the dialog's title bar. */
    public void setTitle(String title) {
        this.title = title;
        // Before the shell exists, the title is only stored, and configureShell applies it later.
        if (getShell() != null) {
            getShell().setText(title);
        }
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        if (title != null) {
            shell.setText(title);
        }
    }

    /** As {@link #setDefaultSize}. */
    public void setDialogSize(int width, int height) {
        setDefaultSize(width, height);
    }

    /** The size the dialog opens at the first time. */
    public void setDefaultSize(int width, int height) {
        defaultSize = new Point(width, height);
    }

    @Override
    protected Point getInitialSize() {
        final Point computed = super.getInitialSize();
        // The default size applies only until JFace has stored a DIALOG_WIDTH under this name;
        // after that, the computed size is used.
        return defaultSize == null || getDialogBoundsSettings().get("DIALOG_WIDTH") != null ? computed : defaultSize;
    }

    @Override
    protected IDialogSettings getDialogBoundsSettings() {
        final String name = settingsName != null ? settingsName : getClass().getName();
        final IDialogSettings section = BOUNDS.getSection(name);
        // Creates the section on first use, so JFace always has a place to keep the bounds.
        return section != null ? section : BOUNDS.addNewSection(name);
    }

    @Override
    protected boolean isResizable() {
        return resizable;
    }
}
