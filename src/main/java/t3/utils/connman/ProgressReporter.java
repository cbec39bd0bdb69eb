package t3.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * The loading dialog of a long start (such as the shell's): lists the steps as they start and
 * finish. Its members may be called from any thread; the dialog is updated on the UI thread.
 */
public class ProgressReporter {

    private final Display display;
    private final Shell dialog;
    private final List steps;

    public ProgressReporter(Shell parent, String title) {
        display = parent.getDisplay();
        dialog = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        dialog.setText(title);
        dialog.setLayout(new GridLayout());
        steps = new List(dialog, SWT.BORDER | SWT.V_SCROLL);
        steps.setLayoutData(new GridData(420, 120));
        dialog.pack();
    }

    public void open() {
        // Unlike the other members, this must be called on the UI thread, as SWT requires.
        dialog.open();
    }

    /** Closes the dialog (from any thread). */
    public void close() {
        // asyncExec queues the work on the UI thread and returns at once, so close may be called
        // twice or after the user closed the dialog.
        display.asyncExec(() -> {
            if (!dialog.isDisposed()) {
                dialog.dispose();
            }
        });
    }

    public void startStep(String message) {
        add(message + "...");
    }

    /** A step within the current one, shown indented. */
    public void startSubStep(String message) {
        add("    " + message + "...");
    }

    /** Marks the step done: failed steps are marked so; a warning is marked so. */
    public void finishStep(String message, boolean success, boolean warning) {
        // Success is tested first, so warning only matters on success: "Load" with both true gives
        // "Load: done with warnings".
        add(message + (success ? warning ? ": done with warnings" : ": done" : ": failed"));
    }

    private void add(String line) {
        display.asyncExec(() -> {
            // Lines queued before close can run after the dispose, so a disposed list is skipped.
            if (!steps.isDisposed()) {
                steps.add(line);
                // Scrolls so the newest line stays visible.
                steps.setTopIndex(steps.getItemCount() - 1);
            }
        });
    }
}
