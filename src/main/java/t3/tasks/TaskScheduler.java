package t3.tasks;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.pmw.tinylog.Logger;

import app.utils.Feature;
import app.utils.LicenseState;
import t3.utils.analytics.UsageTracker;

/**
 * Runs the scheduled tasks of the store at their times while the program runs: every
 * {@value #TICK_SECONDS} seconds the tasks due since the last look are run, one after the other,
 * on the scheduler's own thread. Without the TASK_SCHEDULING feature no task runs on its
 * schedule (they can still be run by hand).
 */
public final class TaskScheduler {

    static final int TICK_SECONDS = 20;

    private final ItemRepository store;
    /**
     * Starts at construction time, so runs that fell due before the scheduler existed are never
     * caught up.
     */
    private ZonedDateTime lastTick = ZonedDateTime.now();
    private ScheduledExecutorService executor;

    public TaskScheduler(ItemRepository store) {
        this.store = store;
    }

    /** A scheduler over the program's store, already started. */
    public static TaskScheduler start() {
        final TaskScheduler scheduler = new TaskScheduler(ItemRepository.getInstance());
        scheduler.executor = Executors.newSingleThreadScheduledExecutor(r -> {
            final Thread t = new Thread(r, "Task scheduler");
            // A daemon thread, so the scheduler does not keep the JVM alive at exit.
            t.setDaemon(true);
            return t;
        });
        // With a fixed delay, a long run pushes the next tick back instead of overlapping it. Each
        // window still starts at the previous tick, so no due time is skipped.
        scheduler.executor.scheduleWithFixedDelay(scheduler::tick, TICK_SECONDS, TICK_SECONDS, TimeUnit.SECONDS);
        return scheduler;
    }

    public void stop() {
        if (executor != null) {
            // Interrupts a task that is running. The executor is null when the scheduler was built
            // without start().
            executor.shutdownNow();
        }
    }

    /** The tasks with a run time after {@code from} and not after {@code to}. */
    public List<TaskFilter> dueTasks(ZonedDateTime from, ZonedDateTime to) {
        final List<TaskFilter> due = new ArrayList<>();
        for (TaskFilter task : store.getAll()) {
            if (task.isFolder() || task.getSchedule() == null) {
                continue;
            }
            // A task is added at most once per window, even if its schedule falls due several
            // times in it.
            final ZonedDateTime next = task.getSchedule().nextRun(from);
            if (next != null && !next.isAfter(to)) {
                due.add(task);
            }
        }
        return due;
    }

    /** Runs the tasks due between the last look and {@code now}; returns them. */
    public synchronized List<TaskFilter> runDue(ZonedDateTime now) {
        final ZonedDateTime from = lastTick;
        // Advanced before the feature check, so windows that pass without the feature are never
        // run later.
        lastTick = now;
        if (!LicenseState.hasFeature(Feature.TASK_SCHEDULING)) {
            return List.of();
        }
        final List<TaskFilter> due = dueTasks(from, now);
        for (TaskFilter task : due) {
            if (!task.isExecutable()) {
                Logger.warn("The scheduled task {} is not run: {} is not available", task.getName(), task.getTaskType().getDescription());
                continue;
            }
            try {
                UsageTracker.INSTANCE.logRunTaskUnits(task.getTaskType().getType(), "schedule", true);
                Logger.info("Running the scheduled task {}", task.getName());
                task.execute(false);
            } catch (RuntimeException e) {
                Logger.error(e, "The scheduled task {} failed", task.getName());
            }
        }
        return due;
    }

    private void tick() {
        runDue(ZonedDateTime.now());
    }
}
