package t3.utils.ssh;

/**
 * Thrown when the MongoDB shell cannot be set up for its connection.
 */
public class ShellInitException extends Exception {

    /**
     * Carries only a message; no cause is chained.
     */
    public ShellInitException(String message) {
        super(message);
    }
}
