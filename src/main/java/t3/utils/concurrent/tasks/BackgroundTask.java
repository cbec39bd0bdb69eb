package t3.utils.concurrent.tasks;

import org.eclipse.swt.widgets.Display;

/**
 * A job done in two steps: {@link #execute()} off the UI thread, then {@link #run()} on it. When
 * execute throws, the failure's message is kept in {@link #errorMessage} for run to report.
 */
public abstract class BackgroundTask implements Runnable {

    /** Why execute failed, or null when it did not. */
    protected String errorMessage;

    /** The work done off the UI thread. */
    public void execute() throws Exception {
    }

    /** The completion step, run on the UI thread after execute. */
    @Override
    public void run() {
    }

    public boolean hasFailed() {
        return errorMessage != null;
    }

    /** Runs execute on a new background thread, then run on the display's UI thread. */
    public void start(final Display display) {
        final Thread worker = new Thread(() -> {
            try {
                execute();
            } catch (final Exception e) {
                // Some exceptions have no message; toString keeps at least the class name, so
                // hasFailed still turns true.
                errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            // Once the display is disposed, run is skipped and the completion step never happens.
            if (!display.isDisposed()) {
                display.asyncExec(this);
            }
        }, getClass().getSimpleName());
        // As a daemon, a task still in execute does not keep the program from exiting.
        worker.setDaemon(true);
        worker.start();
    }
}
