package t3.utils.widgets;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Display;

/**
 * A small helper to coalesce multiple UI update requests
 * into a single {@code Display.asyncExec()} on the SWT UI thread.
 *
 * Typical use:
 *  - call {@link #scheduleRun()} whenever underlying data changes.
 *  - {@link #onRun()} is executed on the UI thread and performs the actual work.
 */
public abstract class CoalescedAsyncTask {

    /**
     * Flag to ensure only a single async run is queued at a time.
     */
    private final AtomicBoolean pending = new AtomicBoolean();

    /**
     * Do the UI-thread work of this task. It runs on the SWT UI thread.
     */
    protected abstract void onRun();

    /**
     * Request that {@link #onRun()} be called on the UI thread. Multiple calls
     * while a run is pending are coalesced into a single execution.
     */
    public final void scheduleRun() {
        // Only the call that flips pending from false to true queues a run. Later calls return
        // until the run starts.
        if (!pending.compareAndSet(false, true)) {
            return;
        }
        Display display = Display.getCurrent();
        if (display == null) {
            display = Display.getDefault();
        }
        // With no usable display, the flag is reset so a later call can try again.
        if (display == null || display.isDisposed()) {
            pending.set(false);
            return;
        }

        display.asyncExec(() -> {
            // allow new schedules
            pending.set(false);
            onRun();
        });
    }
}
