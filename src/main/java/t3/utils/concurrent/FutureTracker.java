package t3.utils.concurrent;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Future;

import org.pmw.tinylog.Logger;

/**
 * Remembers the running background work of an owner (such as a result session) so that it can
 * be cancelled when the owner is done with.
 */
public final class FutureTracker {

    /**
     * Weak keys: an owner that is no longer referenced drops out together with its future, which
     * is not cancelled.
     */
    private static final Map<Object, Future<?>> RUNNING = new WeakHashMap<>();

    private FutureTracker() {
    }

    public static synchronized void track(Object owner, Future<?> future, Runnable task) {
        Logger.debug("tracking " + task.getClass().getSimpleName() + " of " + owner);
        // There is one future per owner, so tracking again replaces the earlier one.
        RUNNING.put(owner, future);
    }

    /** Cancels (interrupts) the owner's work, if it still runs. */
    public static synchronized void cancel(Object owner) {
        Future<?> future = RUNNING.remove(owner);
        if (future != null) {
            future.cancel(true);
        }
    }
}
