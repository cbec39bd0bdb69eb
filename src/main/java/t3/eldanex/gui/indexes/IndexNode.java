package t3.eldanex.gui.indexes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.concurrent.tasks.BackgroundTask;

/**
 * Panel for a job on indexes: it holds the running task and shows how the last one ended in its
 * status bar.
 */
public class IndexNode extends Composite {

    /** One-line status at the bottom of the panel. */
    public static final class StatusBar {
        private final Label label;
        /**
         * Null until the first setStatus.
         */
        private ResultStatus status;

        StatusBar(final Composite parent) {
            label = new Label(parent, SWT.NONE);
            label.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
        }

        /** Shows the message and keeps the status. */
        public void setStatus(final String message, final ResultStatus status) {
            this.status = status;
            label.setText(message);
            label.setForeground(label.getDisplay().getSystemColor(
                    status == ResultStatus.FAILED ? SWT.COLOR_RED : SWT.COLOR_WIDGET_FOREGROUND));
            // Lays out the whole panel again so the new text length fits.
            label.getParent().layout(true, true);
        }

        public ResultStatus getStatus() {
            return status;
        }
    }

    private final StatusBar statusBar;
    /**
     * Null when no job runs; setTask(null) clears it.
     */
    private BackgroundTask task;

    public IndexNode(final Composite parent, final int style) {
        super(parent, style);
        setLayout(new GridLayout(1, false));
        // The status bar is this panel's first child in its one-column grid.
        statusBar = new StatusBar(this);
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }

    /** The running task, or null. */
    public BackgroundTask getTask() {
        return task;
    }

    public void setTask(final BackgroundTask task) {
        this.task = task;
    }
}
