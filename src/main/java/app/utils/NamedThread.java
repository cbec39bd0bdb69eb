package app.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A daemon thread with a name that tells what it does, so it does not keep the program running
 * at exit.
 */
public class NamedThread extends Thread {

    public NamedThread(Runnable task, String name) {
        super(task, name);
        setDaemon(true);
    }

    /** Makes named daemon threads "name-1", "name-2", ... */
    public static ThreadFactory factory(String name) {
        AtomicInteger count = new AtomicInteger();
        // Each factory counts from 1 on its own, so two factories with one name repeat thread
        // names.
        return task -> new NamedThread(task, name + "-" + count.incrementAndGet());
    }
}
