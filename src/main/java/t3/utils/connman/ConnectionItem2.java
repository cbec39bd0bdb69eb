package t3.utils.connman;

/**
 * A row of the connection picker: a connection found in a {@link ConnectionSource}, with the
 * folder path it has there.
 */
public class ConnectionItem2 {

    private final ConnectionInfo connection;
    private final ConnectionSource source;
    private final ConnectionPath path;

    ConnectionItem2(ConnectionInfo connection, ConnectionSource source, ConnectionPath path) {
        this.connection = connection;
        this.source = source;
        // A null path becomes the empty path, so getPath never returns null.
        this.path = path == null ? ConnectionPath.empty() : path;
    }

    ConnectionInfo getConnection() {
        return connection;
    }

    /** Where the connection was found; null when not known. */
    ConnectionSource getSource() {
        return source;
    }

    ConnectionPath getPath() {
        return path;
    }

    /** The connection's name. */
    public String getName() {
        return connection.getName();
    }

    /** Renames the connection. */
    public void setName(String name) {
        // Changes the ConnectionInfo held here itself, not a copy.
        connection.setName(name);
    }

    /** The connection's id; null when it has none. */
    public java.util.UUID getUuid() {
        return connection.getId();
    }
}
