package t3.utils.docsview;

import java.util.concurrent.Future;

import t3.utils.tasks.paging.PageLoadTask;

/**
 * Ties a load to its view: closing the view cancels the load.
 */
public final class ViewLoadBinder {

    private ViewLoadBinder() {
    }

    /**
     * The load is cancelled in three ways: the task, its tracker entry for the session, then the
     * worker.
     */
    public static void bind(DocumentsView view, PageLoadTask task, Future<?> worker, ResultSession session) {
        view.addDisposeListener(e -> {
            task.cancel();
            t3.utils.concurrent.FutureTracker.cancel(session);
            // true interrupts the worker thread if it is running.
            worker.cancel(true);
        });
    }
}
