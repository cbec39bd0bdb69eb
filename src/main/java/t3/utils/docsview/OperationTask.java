package t3.utils.docsview;

import org.eclipse.swt.widgets.Display;

import t3.utils.concurrent.tasks.BackgroundTask;
import t3.utils.mongo.tasks.UiTask;

/**
 * The background step of a change written to the server: {@link #execute()} does the work and
 * sets {@link #affectedCount}; the follow-up {@link UiTask} then runs on the UI thread with the
 * count and any error.
 */
abstract class OperationTask extends BackgroundTask {

    protected long affectedCount;
    protected final DocumentOperations operations;

    OperationTask(final DocumentOperations operations) {
        this.operations = operations;
    }

    @Override
    public abstract void execute();

    /** Runs execute on a background thread, then the follow-up on the display's thread. */
    void start(final Display display, final UiTask then) {
        // Each start makes a new thread, named after the concrete task class.
        final Thread worker = new Thread(() -> {
            Throwable error = null;
            try {
                execute();
            } catch (final Throwable e) {
                error = e;
            }
            // The outcome is set before posting, so the follow-up reads the count and error from
            // its own fields.
            then.setOutcome(affectedCount, error);
            // Skips posting once the display is disposed, because asyncExec on a disposed display
            // throws.
            if (!display.isDisposed()) {
                display.asyncExec(then);
            }
        }, getClass().getSimpleName());
        // Daemon, so a running operation does not keep the JVM alive at exit.
        worker.setDaemon(true);
        worker.start();
    }
}
