package t3.eldanex.mongodb.app;

import org.pmw.tinylog.Logger;

/** Runs an action so that its failure is logged instead of passed on. */
public final class SafeRunner {

    private SafeRunner() {
    }

    public static void run(final Runnable action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            Logger.error(e, "The action failed");
        }
    }
}
