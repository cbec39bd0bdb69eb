package t3.utils.mongo.tasks;

/**
 * The step of a database job that runs on the UI thread after the background step: it is told
 * how many documents the background step changed and the error it failed with, if any.
 */
public abstract class UiTask implements Runnable {

    /**
     * Protected so subclasses read it in run(); it is 0 until setOutcome is called.
     */
    protected long affectedCount;
    private Throwable error;

    public Throwable getError() {
        return error;
    }

    public boolean hasError() {
        return error != null;
    }

    /** Hands over the outcome of the background step. */
    public void setOutcome(final long affectedCount, final Throwable error) {
        // Both values are set together; a null error makes hasError false.
        this.affectedCount = affectedCount;
        this.error = error;
    }
}
