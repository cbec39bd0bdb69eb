package t3.utils.explorer;

import t3.utils.connman.ConnectionConfig;

/**
 * A node of the connection explorer as other views take it (dragged or selected): the open
 * connection it belongs to and its name.
 */
public abstract class ExplorerNode {

    private final ConnectionConfig connection;
    private final String name;

    /**
     * Neither argument is checked for null.
     */
    protected ExplorerNode(ConnectionConfig connection, String name) {
        this.connection = connection;
        this.name = name;
    }

    public ConnectionConfig getConnection() {
        return connection;
    }

    public String getName() {
        return name;
    }
}
