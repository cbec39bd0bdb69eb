package app.utils;

/**
 * A tab part that edits a task; File &gt; Load/Save task act on it.
 */
public interface TaskDocument {

    /** Lets the user pick a saved task and opens it in this part. */
    void loadTask();

    /** Saves the task under its current name, asking for one if it has none yet. */
    void saveTask();

    /** Saves the task under a new name. */
    void saveTaskAs();
}
