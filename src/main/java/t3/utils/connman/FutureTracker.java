package t3.utils.connman;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * Keeps track of pending futures; finished ones are dropped.
 */
class FutureTracker
{
    final private Set<Future> futures = new HashSet<>();

    /**
     * Finished futures are pruned on every call, so the set holds only pending ones.
     */
    public synchronized void track(Future future)
    {
        removeDone();
        futures.add(future);
    }

    /**
     * Also true when nothing has been tracked.
     */
    public synchronized boolean allDone()
    {
        removeDone();
        // Ok now all futures that were tracked are spent.
        return futures.isEmpty();
    }

    /**
     * Drops the references without cancelling the futures.
     */
    public synchronized void clear()
    {
        futures.clear();
    }

    /**
     * Only called with the monitor held by the synchronized callers.
     */
    private void removeDone()
    {
        futures.removeIf(Future::isDone);
    }

}
