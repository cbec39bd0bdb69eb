package t3.utils.query.count;

/**
 * Counts the documents of a query on the server; may take long, so run it off the UI thread.
 */
@FunctionalInterface
public interface CountOperation {
    long count();
}
