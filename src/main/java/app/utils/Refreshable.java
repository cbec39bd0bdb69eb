package app.utils;

/**
 * A view or part that can reload what it shows.
 */
public interface Refreshable {

    /** Reloads the shown content. */
    void refresh();
}
