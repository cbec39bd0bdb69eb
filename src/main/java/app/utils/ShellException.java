package app.utils;

/**
 * Thrown when the MongoDB shell fails to run a command.
 */
public class ShellException extends Exception {

    /**
     * Only a message is carried; no cause is attached.
     */
    public ShellException(String message) {
        super(message);
    }
}
