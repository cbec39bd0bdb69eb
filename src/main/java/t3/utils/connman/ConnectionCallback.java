package t3.utils.connman;

/**
 * Receives the outcome of an asynchronous connection operation, such as applying new settings to a
 * connection.
 */
@FunctionalInterface
public interface ConnectionCallback {

    /**
     * @param connection the connection opened with the new settings, or {@code null} on failure
     * @param error      the failure, or {@code null} on success
     */
    void onResult(ConnectionConfig connection, Throwable error);
}
