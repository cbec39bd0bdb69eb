package t3.utils.widgets;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Helpers for running the modal SWT dialogs of the file choosers.
 */
final class Dialogs {

    private Dialogs() {
    }

    /**
     * Runs a dialog on the shell: the dialog's answer, or fallback when the shell is gone or the
     * dialog fails (the failure is logged).
     */
    static <T> T runInDialog(Shell shell, Supplier<T> dialog, T fallback) {
        // A disposed shell can't parent a dialog, so no dialog is tried at all.
        if (shell == null || shell.isDisposed()) {
            return fallback;
        }
        try {
            return dialog.get();
        } catch (RuntimeException e) {
            Logger.error(e, "File dialog failed");
            return fallback;
        }
    }

    /** The files chosen in a dialog that has been opened and closed with a choice. */
    static List<File> getSelectedFiles(FileDialog dialog) {
        final List<File> files = new ArrayList<>();
        for (String name : dialog.getFileNames()) {
            // getFileNames gives bare names, so each is joined to the directory the dialog ended
            // in.
            files.add(new File(dialog.getFilterPath(), name));
        }
        return files;
    }
}
