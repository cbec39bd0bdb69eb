package t3.utils.ssl;

/**
 * Checked failure from building an SSL socket factory. The constructors are package-private, so
 * only this package creates it.
 */
public class SslConfigException extends Exception {

    /**
     * Creates a new exception with a specific message and no cause.
     *
     * @param message the message
     */
    SslConfigException(String message) {
        super(message);
    }

    /**
     * Creates a new exception with a specific message and root cause.
     *
     * @param message the message
     * @param cause the root cause
     */
    SslConfigException(String message, Throwable cause) {
        super(message, cause);
    }

}
