/*
 * Abstraction for queuing a task to run asynchronously on the UI thread.
 */
package t3.utils.docsview;

public interface UiThreadExecutor {
    void asyncExecOnUiThread( Runnable task );
}
