/*
 * Registers success and failure callbacks on Guava futures and runs jobs on a new named thread.
 * The four addCallback overloads all end in the first one, filling in a do-nothing errback and
 * Guava's direct executor when those are left out. runAsync hands back a SettableFuture that the
 * worker completes with the job's value or its throwable.
 */
package app.utils;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class AsyncUtils {
    
    public static void addCallback(final Executor executor, final ListenableFuture future, final Consumer callback, final Consumer errback) {
        Futures.addCallback(future, new ConsumerCallback(callback, errback), executor);
    }
    
    public static void addCallback(final Executor executor, final ListenableFuture future, final Consumer callback) {
        addCallback(executor, future, callback, (error -> {}));
    }


    /**
     * With the direct executor the callback runs on the thread that completes the future, or on
     * the calling thread if the future is already done.
     */
    public static void addCallback(final ListenableFuture future, final Consumer callback, final Consumer errback) {
        addCallback(MoreExecutors.directExecutor(), future, callback, errback);
    }

    public static void addCallback(final ListenableFuture future, final Consumer callback) {
        AsyncUtils.addCallback(future, callback, (error -> {}));
    }

    public static ListenableFuture runAsync(Callable job, String name) {
        final SettableFuture future = SettableFuture.create();
        new NamedThread(() -> {
            try {
                future.set(job.call());
            } catch (Throwable e) {
                future.setException(e);
            }
        }, name).start();
        return future;
    }
}
