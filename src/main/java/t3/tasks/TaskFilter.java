package t3.tasks;

/**
 * Which tasks a view shows.
 */
public interface TaskFilter {
}
