package app.utils;

/**
 * Tells the user of an error: a title, a message and the error itself.
 */
@FunctionalInterface
public interface ErrorReporter {

    /**
     * A single method, so a lambda or method reference can serve as the reporter.
     */
    void accept(String title, String message, Throwable error);
}
