/*
 * Checked exception for connection failures. The two-argument form takes the cause first and
 * passes it to Exception in message-then-cause order.
 */
package t3.utils.connman;

public class ConnectionException extends Exception {

    public ConnectionException(Throwable cause, String message) {
        super(message, cause);
    }

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(Throwable t) {
        super(t);
    }
}
