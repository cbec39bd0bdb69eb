package t3.utils.jobs.tracking;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The background jobs that run now, one per key (e.g. the id of the connection that a migration
 * reads): a job is added when it starts and removed when it ends, so a second one on the same key
 * can be refused while the first runs.
 */
public final class RunningJobs {
    private static final RunningJobs INSTANCE = new RunningJobs();

    private final Map<Object, Object> jobs = new ConcurrentHashMap<>();

    private RunningJobs() {
    }

    public static RunningJobs getInstance() {
        return INSTANCE;
    }

    /** Registers the job under the key; false (and nothing changes) when a job already runs there. */
    public boolean add(Object key, Object job) {
        // putIfAbsent checks and inserts in one step, so two threads never both register on one
        // key. A null key or job throws.
        return jobs.putIfAbsent(key, job) == null;
    }

    /** The job that runs under the key, or null. */
    public Object get(Object key) {
        return jobs.get(key);
    }

    public boolean isRunning(Object key) {
        return jobs.containsKey(key);
    }

    public void remove(Object key) {
        // Removes by key only; until this runs, the key refuses every new job.
        jobs.remove(key);
    }
}
