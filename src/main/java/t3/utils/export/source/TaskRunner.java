package t3.utils.export.source;

import java.util.function.Consumer;

/**
 * Runs a field scan, on a thread of its own when asynchronous, and hands its result or its error
 * to the callbacks (on the scan's thread; the callbacks move to the UI thread themselves). A
 * cancellable runner stops the running scan on {@link #cancel()}.
 */
public class TaskRunner {
    /**
     * Read and written only on the thread that sets up the runner; only running is shared across
     * threads.
     */
    private boolean async;
    private boolean cancellable;
    /**
     * Volatile: written on the scan's thread, read by cancel() and isRunning() from the UI thread.
     */
    private volatile FieldScan running;

    public TaskRunner async(boolean value) {
        async = value;
        return this;
    }

    public TaskRunner cancellable(boolean value) {
        cancellable = value;
        return this;
    }

    /** Runs the scan; onDone gets (document, scan method, documents read), onError the failure. */
    public void execute(FieldScan scan, ErrorReporter onDone, Consumer<Throwable> onError) {
        final Runnable work = () -> {
            // Set on the scan's own thread, so right after an asynchronous execute returns
            // isRunning() can still be false.
            running = scan;
            try {
                // An exception thrown by onDone itself also reaches onError.
                onDone.accept(scan.call(), null, scan.getRead());
            } catch (Throwable e) {
                onError.accept(e);
            } finally {
                running = null;
            }
        };
        if (async) {
            final Thread thread = new Thread(work, "field scan");
            // Daemon, so a scan still running does not keep the JVM alive at exit.
            thread.setDaemon(true);
            thread.start();
        } else {
            // Synchronous: the caller blocks until the scan and its callback are done.
            work.run();
        }
    }

    /** Stops the running scan (its error callback gets a CancellationException); false when it cannot be stopped. */
    public boolean cancel() {
        // Read once, so a scan ending between the check and the call cannot null it.
        final FieldScan scan = running;
        if (!cancellable || scan == null) {
            return false;
        }
        scan.cancel();
        return true;
    }

    /** Whether a scan is running. */
    public boolean isRunning() {
        return running != null;
    }
}
