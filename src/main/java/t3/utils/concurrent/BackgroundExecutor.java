package t3.utils.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool of daemon threads that runs the program's background work (database reads).
 */
public final class BackgroundExecutor {

    /**
     * Threads are created as needed and then reused. Being daemons, they never keep the JVM
     * running at exit.
     */
    public static final ExecutorService POOL = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "background");
        thread.setDaemon(true);
        return thread;
    });

    private BackgroundExecutor() {
    }
}
