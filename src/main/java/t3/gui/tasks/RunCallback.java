package t3.gui.tasks;

/**
 * What a {@link TaskRunDialog} runs: a task of a type.
 */
public interface RunCallback {

    /**
     * The type of the task the dialog runs.
     */
    TaskType getTaskType();

    /** Runs the task (called on the UI thread; long work goes to a background thread). */
    void runTask();
}
