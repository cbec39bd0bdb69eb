package t3.utils.widgets;

import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The base of the program's file choosers: a titled SWT file dialog on a parent shell that opens
 * in the directory where the last file was chosen (remembered for the running program).
 */
public abstract class KeyFileHandle {

    /**
     * Static, so every chooser of every subclass shares it: a directory chosen in one is where the
     * next opens.
     */
    private static String lastDirectory;

    protected final Shell shell;
    private final String title;

    protected KeyFileHandle(Shell shell, String title) {
        this.shell = shell;
        this.title = title;
    }

    /** The chooser itself, typed as its own class. */
    protected abstract KeyFileHandle self();

    /** A file dialog with the given SWT style (SWT.OPEN, SWT.SAVE, SWT.MULTI), titled, in the last directory. */
    protected FileDialog createFileDialog(int style) {
        final FileDialog dialog = new FileDialog(shell, style);
        if (title != null) {
            dialog.setText(title);
        }
        // Until a directory is remembered, the platform picks where the dialog opens.
        if (lastDirectory != null) {
            dialog.setFilterPath(lastDirectory);
        }
        return dialog;
    }

    /** Remembers the directory where the next dialog opens. */
    protected void setLastDirectory(String directory) {
        lastDirectory = directory;
    }
}
